package com.obletix;

/**
 * Holds one column's metadata; name, position, length and data type cannot change after
 * construction, while nullable, radix, scale and maxLength can be set again.
 */
public class ColumnInfo
{
   private int position;
   private int dataType;
   private int length;
   private String name;
   private int scale;
   private int nullable;
   private int radix;
   private int maxLength;

   /**
    * Crear una instancia de la clase ColumnInfo.
    *
    * <p>Esta clase es un contenedor para almacenar información de una columna de una 
    * tabla.</p>
    *
    * @param position La posición ordinal de la columna.
    * @param dataType El tipo de dato de la columna.
    * @param length El tamaño de la columna.
    * @param name El nombre de la columna.
    * @param p La escala de la columna.
    * @param r El valor que representa el radix de la columna.
    * @param nullable Define si la columna puede ser nula o no.
    * @param maxlength La longitud máxima de la columna.
    */
   public ColumnInfo(int position, int dataType, int length, String name, int p, int r, int nullable, int maxlength)
   {
      this.position = position;
      this.dataType = dataType;
      this.length = length;
      this.name = name;
      this.scale = p;
      this.nullable = nullable;
      this.radix = r;
      this.maxLength = maxlength;
   }

   public String getName()
   {
      return this.name;
   }

   public int getPosition()
   {
      return this.position;
   }

   public int getLength()
   {
      return this.length;
   }

   public int getNullable()
   {
      return this.nullable;
   }

   public void setNullable(int nullable)
   {
      this.nullable = nullable;
   }

   public int getMaxLength()
   {
      return this.maxLength;
   }

   public void setMaxLength(int m)
   {
      this.maxLength = m;
   }

   public int getRadix()
   {
      return this.radix;
   }

   public void setRadix(int r)
   {
      this.radix = r;
   }

   public int getScale()
   {
      return this.scale;
   }

   public void setScale(int s)
   {
      this.scale = s;
   }
}
