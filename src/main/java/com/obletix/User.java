package com.obletix;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class represents a user object within a database
 *
 */
public class User {
  
  /**
   * USER CLASSES
   */
  public final static int DBA_LEVEL = 0;
  public final static int RESOURCE_LEVEL = 1;
  public final static int STANDARD_LEVEL = 2;
  
  public final static String DBA_NAME = "DBA";
  public final static String RESOURCE_NAME = "RESOURCE";
  public final static String STANDARD_NAME = "STANDARD";
  
  /**
   * MEMBERS
   */
  private int id;
  private String name;
  private int level = -1;
  private String password;
  private HashSet ownedObjects;
  private Schema database;

  /**
   * Returns the hex form of the MD5 digest of src, always 32 lowercase characters. When any step
   * throws, such as for a null src, it returns an empty string instead.
   */
  public final static String md5Hex (String src) {
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      if (md5 == null) {
        return "";
      }

      byte[] input = new byte[16];
      Arrays.fill(input, (byte)0);

      // getBytes uses the platform default charset, so the hash of a non-ASCII password depends on
      // that charset.
      md5.update(src.getBytes());
      // The digest is written into input, which holds exactly the 16 MD5 bytes.
      md5.digest(input, 0, input.length);

      StringBuffer hex = new StringBuffer(32);
      for (int i = 0; i < input.length; i++)
      {
        char tmp;

        // The mask removes the byte's sign extension. For example 0xA5 is -91, shifts to
        // 0xFFFFFFFA and masks to 10, written 'a'; its low nibble then gives '5'.
        int b = ((int)input[i] >> 4) & 0x0f;
        if (b < 10) {
          tmp = (char)('0' + b);  //convert to char
        }
        else {
          tmp = (char)('a' + b - 10);  //convert to char
        }

        hex.append(tmp);

        b = ((int)input[i]) & 0x0f;
        if (b < 10) {
          tmp = (char)('0' + b);  //convert to char
        }
        else {
          tmp = (char)('a' + b - 10);  //convert to char
        }
        hex.append(tmp);
      }

      return hex.toString();
    }

    catch (Exception e) {
      return "";
    }
  }

  /**
   * This method is used by classes that need to use user type in a string format.
   * @return a string representing the login class for a user.
   */
  public static String levelName(int level) {
    // Any unknown level, including the -1 a User holds before parseLevel, is named STANDARD.
    switch (level) {
      case DBA_LEVEL: return DBA_NAME;
      case RESOURCE_LEVEL: return RESOURCE_NAME;
      default:
      case STANDARD_LEVEL: return STANDARD_NAME;
    }
  }

  /**
   * Constructor to create a new database user
   * @param userName
   * @param password
   * @param level
   */
  public User(Schema database, int id, String userName, String password, String level) {
    this.database = database;
    this.id = id;
    this.name = userName;
    this.password = password;
    ownedObjects = new HashSet();
    parseLevel(level);
  }

  public int getId() {
    return id;
  }

  /**
   * The id can be set only while it is -1, and any later call is ignored.
   */
  public void setId(int id) {
    if (this.id == -1) {
      this.id = id;
    }
  }

  public String getName() {
    return name;
  }

  public int getLevel() {
    return level;
  }

  /** Other names of getLevel. */
  public int getRole() {
    return level;
  }

  public int getRoleId() {
    return level;
  }

  /** The id, as CLUSTER reads it (0: the user who may cluster every table). */
  public int getSize() {
    return id;
  }

  public int getUserClass() {
    return level;
  }
  
  public String getPassword() {
    return password;
  }

  /**
   * Change the password for this user object
   * @param password
   * @param isHidden <code>true</code> if the specified password is not ecrypted. If the parameter is
   * <code>false</code>, it will assume that the password has been encrypted with an MD5 algorithm.
   */
  public void setPassword(String password, boolean isHidden) throws AccessDeniedException {
    if (password == null) {
      throw new AccessDeniedException("Failed to encrypt password");
    }
    else {
      // When isHidden is true the text is hashed. When false it is stored as given, so it must
      // already be the 32-character hex form for verifyPassword to match.
      this.password = isHidden ? md5Hex(password) : password;
    }
  }
  
  /**
   * Sets the level for a user during the parsing of command tokens
   * @param lvl
   */
  public void parseLevel(String lvl) {
    // Case and surrounding spaces are ignored, so " dba " is DBA. Any other text, including empty,
    // becomes STANDARD, and a null lvl throws NullPointerException.
    String userClassStr = lvl.toUpperCase().trim();
    if (DBA_NAME.equals(userClassStr)) {
      level = DBA_LEVEL;
    }
    else if (RESOURCE_NAME.equals(userClassStr)) {
      level = RESOURCE_LEVEL;
    }
    else {
      level = STANDARD_LEVEL;
    }
  }

  /**
   * Compares the password passed to <code>password</code> property for this
   * user. The comparison assumes the specified password is not encrypted.<Br>
   * If the specified password matches the property <code>password</code>, the
   * method exits without an error. If there is not match, an 
   * {@link AccessDeniedException} will be thrown.
   * @param password
   */
  public void verifyPassword(String password) throws AccessDeniedException {
    // The stored password must be non-null and in hex hash form. The argument is hashed before the
    // case-sensitive comparison.
    if (!this.password.equals(
             md5Hex(password)
         )) {
      throw new AccessDeniedException("Invalid login");
    }
  }

  /**
   * Registers <code>obj</code> as an owned object.
   * @param obj Schema object to register.
   */
  public void addOwnedObject(Object obj) {
    ownedObjects.add(obj);
  }

  /**
   * Removes the schema object specified here from the list of registered objects.
   * @param obj The object to unregister.
   */
  public void removeOwnedObject(Object obj) {
    ownedObjects.remove(obj);
  }

  /**
   * This method checks if the login class of this user can be changed to <code>loginClass</code>.
   * The requirements are
   * <ul>
   *  <li>A DBA user that leaves the DBA class must not be the last remaining DBA user of the database.
   *  <li>A user changed to the standard class must not own any objects.
   * </ul>
   * @param loginClass
   * @throws AccessDeniedException
   */
  public void validateDrop(String loginClass) throws AccessDeniedException {
    // Normalised the same way as parseLevel. A null loginClass throws NullPointerException.
    loginClass = loginClass.toUpperCase().trim();

    if (level == DBA_LEVEL && !DBA_NAME.equals(loginClass)) {
      boolean dbaFound = false;
      for (Iterator iter = database.getUsers().iterator(); iter.hasNext(); ) {
        User u = (User)iter.next();
        // This user is skipped by identity, so only another DBA in the schema counts.
        if (u != this && u.level == DBA_LEVEL) {
          dbaFound = true;
        }
      }
      if (!dbaFound) {
        throw new AccessDeniedException("Database must have at least one DBA user");
      }
    }
    
    // Only a move to STANDARD checks ownership, so RESOURCE and DBA users may keep owned objects.
    if (STANDARD_NAME.equals(loginClass) && !ownedObjects.isEmpty()) {
      throw new AccessDeniedException("User owns some objects");
    }
    
  }
  
  @Override
  public String toString() {
    // database must be set. The result reads like "u1[DBA]@db1".
    return name + "[" + levelName(level) + "]@" + database.getName();
  }
  
}
