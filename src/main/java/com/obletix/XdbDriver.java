/*
 * Implements the JDBC Driver contract for URLs beginning with jdbc:xdb and registers one instance
 * with DriverManager when the class loads. parseUrl does the core work: it turns a URL, with
 * optional base properties as defaults, into Properties holding host, port, database, an optional
 * user and password, and any query parameters. acceptsURL treats any exception from parseUrl as a
 * rejection. connect parses the URL again and hands the properties to a new XdbConnection.
 * getPropertyInfo reports each known connection property name with its value taken from the URL or
 * from the caller.
 */
package com.obletix;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * JDBC driver accepting jdbc:xdb URLs.
 */
public class XdbDriver implements Driver {
    
    static {
        try {
            // Registering in a static block means that loading the class, for example through
            // Class.forName, makes the driver available; a failure is only printed, so the class
            // still loads.
            DriverManager.registerDriver(new XdbDriver());
        } catch (Exception exp) {
            System.err.println("Error loading & registering the driver.");
            exp.printStackTrace();
        } 
    }
    
    /** 
     * Constructor
     */
    public XdbDriver() {
        super();
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean acceptsURL(String url) throws SQLException {
        boolean result = false;
        try {
            // Any exception counts as a rejection, including NoSuchElementException from a URL
            // like jdbc:xdb that has no database part.
            parseUrl(url, null);
            result = true;
        } catch (Exception exp) {
            // not a valid URL - return false
        }
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    public Connection connect(String url, Properties params) throws SQLException {
        // Returning null for a foreign URL lets DriverManager try the other registered drivers.
        if (!acceptsURL(url)) {
            return null;
        }
        boolean fail = false;
        XdbConnection result = null;
        try {
            result = new XdbConnection();
            Properties props = this.parseUrl(url, params);
            
            result.connect(props);
            result.setUrl(url);
        } catch (SQLException sqlExp) {
            // rethrow
            fail = true;
            throw sqlExp;
        } catch (Throwable thr) {
        	fail = true;
            // Failures other than SQLException are wrapped with error code 6005 and their message.
            throw SqlErrorFactory.createException(6005, thr.getMessage());
        } finally {
        	// On any failure the partly set up connection is passed to ConnectionCloser.close and
        	// the exception propagates, so no half-open connection is returned.
        	if (fail) {
        		ConnectionCloser.close(result);
        		result = null;
        	}
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public int getMajorVersion() {
        return 1;
    }
    
    /**
     * {@inheritDoc}
     */
    public int getMinorVersion() {
        return 3;
    }
    
    /**
     * {@inheritDoc}
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties props) throws SQLException {
        Properties urlInfo = null;
        try {
            // Parse errors are ignored here so that the property list can still be built for a bad
            // URL.
            urlInfo = parseUrl(url, props);
        } catch (Exception exp) {
            // fall back to no URL properties
            urlInfo = new Properties();
        }
        
        DriverPropertyInfo[] result = new DriverPropertyInfo[DriverConstants.CONNECTION_PROPERTY_NAMES.length];
        for (int m = 0; m < DriverConstants.CONNECTION_PROPERTY_NAMES.length; m++) {
            String propName = DriverConstants.CONNECTION_PROPERTY_NAMES[m];
            String propVal = urlInfo.getProperty(propName);
            if (propVal == null) {
                // When parsing succeeded, the URL properties already use props as defaults, so
                // this second lookup matters for the empty fallback.
                propVal = props.getProperty(propName);
            }
            
            DriverPropertyInfo aInfo = new DriverPropertyInfo(propName, propVal);    
            result[m] = aInfo;
        }
        
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public boolean jdbcCompliant() {
        return true;
    }
    
    private Properties parseUrl(String url, Properties base) throws SQLException {
        // This port is used unless the URL supplies a parsable one.
        int port = 6453; // default database port
    	if (!url.startsWith("jdbc:xdb")) {
            throw SqlErrorFactory.createException(6000, "URL must start with jdbc:xdb");
        }
        
        // The base properties become defaults rather than copied entries, so getProperty sees them
        // but put never changes base.
        Properties props = new Properties(base);
        if (base == null) {
            props = new Properties();
        }
        
        int qmPos = url.indexOf("?");
        String urlMain = null;
        String urlParams = null;
        // Everything after the first ? is the query string.
        if (qmPos > 0) {
            urlMain = url.substring(0, qmPos);
            urlParams = url.substring(qmPos + 1);
        } else {
            urlMain = url;
            urlParams = null;
        }
        
        StringTokenizer st = new StringTokenizer(urlMain, ":");
        // skip "jdbc" and "xdb"
        st.nextToken();
        st.nextToken();
        String host = null;
        String database = null;
        String login = null;
        String password = null;
        database = st.nextToken();
        if (database.startsWith("//")) {
            // [//host:port/database]
            if (st.hasMoreTokens()) {
                host = database.substring(2);    
                String temp = st.nextToken();
                int slashPos = temp.indexOf("/");
                if (slashPos < 0) {
                    throw SqlErrorFactory.createException(6000, "Malformed URL");
                } else {
                    try {
                    	// A port that isn't a number keeps 6453 instead of failing, as with
                    	// //dbhost:abc/sales.
                    	port = Integer.parseInt(temp.substring(0, slashPos));
                    } catch (NumberFormatException nfe) {
                    	// keep the default port
                    }
                    database = temp.substring(slashPos + 1);
                }
            } else {
                // [//host/database]
                int slashPos = database.indexOf("/", 2);
                if (slashPos < 0) {
                    throw SqlErrorFactory.createException(6000, "Malformed URL");
                } else {
                    host = database.substring(2, slashPos);
                    database = database.substring(slashPos + 1);
                }
            }
        } else {
            // [database:[login[/password]@]host[:port]]
            host = st.nextToken();
            // extract login and password if any
            int atPos = host.indexOf('@');
            // For jdbc:xdb:sales:user/pw@dbhost:7000 the host token is user/pw@dbhost, giving
            // login user, password pw and host dbhost; an @ at position 0 isn't treated as a
            // separator.
            if (atPos > 0) {
                String temp = host.substring(0, atPos);
                host = host.substring(atPos + 1);
                int slashPos = temp.indexOf("/");
                // Without a slash the whole part is the login, and no password property is set.
                if (slashPos > 0) {
                    login = temp.substring(0, slashPos);
                    password = temp.substring(slashPos + 1);
                    props.put("password", password);
                } else {
                    login = temp;
                }
                props.put("user", login);
            }
            
            if (st.hasMoreTokens()) {
                String x = st.nextToken();
                try {
                    port = Integer.parseInt(x);
                 } catch (NumberFormatException nfe) {
                     // keep the default port
                 }
            }
        }
        
        // decode host and database names
        try {
            // UTF-8 is always supported by Java, so these catch blocks never run; decoding turns
            // %xx escapes and + into characters.
            host = URLDecoder.decode(host, "UTF-8");
        } catch (UnsupportedEncodingException exp) {
        }
        
        try {
            database = URLDecoder.decode(database, "UTF-8");
        } catch (UnsupportedEncodingException exp) {
        }
        
        
        props.put("host", host);
        // The port is stored as a string because Properties.getProperty returns only String
        // values.
        props.put("port", ""+port);
        props.put("database", database);
        
        // Query parameters are put after host, port and database, so ?port=7001 replaces the port
        // parsed from the main part.
        if (urlParams != null) {
            st = new StringTokenizer(urlParams, "&");
            while (st.hasMoreTokens()) {
                String prop = st.nextToken();
                String val;
                String name;
                int eqPos = prop.indexOf("=");
                // A parameter without = maps to an empty string, so ?ssl sets ssl to an empty
                // value.
                if (eqPos < 0) {
                    name = prop;
                    val = "";
                } else {
                    name = prop.substring(0, eqPos);
                    val = prop.substring(eqPos + 1);
                }
                
                // decode the name and value
                try {
                    name = URLDecoder.decode(name, "UTF-8");
                } catch (UnsupportedEncodingException exp) {
                }
                
                try {
                    val = URLDecoder.decode(val, "UTF-8");
                } catch (UnsupportedEncodingException exp) {
                }
                
                props.put(name, val);
            }
        }
        
        return props;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
