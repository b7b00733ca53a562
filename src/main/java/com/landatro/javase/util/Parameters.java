package com.landatro.javase.util;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;



public interface Parameters<V> extends Map<String , V> {
  public final static String DEFAULT_STRING = null;
  public final static byte DEFAULT_BYTE = 0;
  public final static short DEFAULT_SHORT = 0;
  public final static int DEFAULT_INT = 0;
  public final static char DEFAULT_CHAR = '\u0000';
  public final static boolean DEFAULT_BOOLEAN = false;
  public final static long DEFAULT_LONG = 0L;
  public final static float DEFAULT_FLOAT = 0.0F;
  public final static double DEFAULT_DOUBLE = 0.0;
  public final static Object DEFAULT_OBJECT = null;
  public final static String[] DEFAULT_STRING_ARRAY = new String[0];
  public final static int[] DEFAULT_INT_ARRAY = new int[0];
  public final static byte[] DEFAULT_BYTE_ARRAY = new byte[0];
  public final static char[] DEFAULT_CHAR_ARRAY = new char[0];
  public final static short[] DEFAULT_SHORT_ARRAY = new short[0];
  public final static long[] DEFAULT_LONG_ARRAY = new long[0];
  public final static float[] DEFAULT_FLOAT_ARRAY = new float[0];
  public final static double[] DEFAULT_DOUBLE_ARRAY = new double[0];
  public final static boolean[] DEFAULT_BOOLEAN_ARRAY = new boolean[0];


  public String getString(String name);
  public String getString(String name, String def);

  public byte getByte(String name);
  public byte getByte(String name, byte def);

  public char getChar(String name);
  public char getChar(String name, char def);

  public boolean getBoolean(String name);
  public boolean getBoolean(String name, boolean def);

  public short getShort(String name);
  public short getShort(String name, short def);

  public int getInt(String name);
  public int getInt(String name, int def);

  public float getFloat(String name);
  public float getFloat(String name, float def);

  public double getDouble(String name);
  public double getDouble(String name, double def);

  public long getLong(String name);
  public long getLong(String name, long def);

  public Object getObject(String name);
  public Object getObject(String name, Object def);

  public void setByte(String name, byte value);
  public void setChar(String name, char value);
  public void setShort(String name, short value);
  public void setInt(String name, int value);
  public void setBoolean(String name, boolean value);
  public void setLong(String name, long value);
  public void setFloat(String name, float value);
  public void setDouble(String name, double value);

  public String setString(String name, String value);
  public Object setObject(String name, Object value);

    public Iterator<String> getNames();
    public Iterator getValues();
    public Object remove(String name);

    public void putAll(Parameters parameters);
    public boolean isEmpty();

    public int size();

   public void clear();




  public boolean[] getBooleanArray(String name);
  public boolean[] getBooleanArray(String name, boolean[] def);


  public byte[] getByteArray(String name);
  public byte[] getByteArray(String name, byte[] def);

  public char[] getCharArray(String name);
  public char[] getCharArray(String name, char[] def);

  public double[] getDoubleArray(String name);
  public double[] getDoubleArray(String name, double[] def);


  public float[] getFloatArray(String name);
  public float[] getFloatArray(String name, float[] def);


  public int[] getIntArray(String name);
  public int[] getIntArray(String name, int[] def);

  public long[] getLongArray(String name);
  public long[] getLongArray(String name, long[] def);

  public Object[] getObjectArray(String name);
  public Object[] getObjectArray(String name, Object[] def);

  public short[] getShortArray(String name);
  public short[] getShortArray(String name, short[] def);

  public String[] getStringArray(String name);
  public String[] getStringArray(String name, String[] def);

  public Date getDate ( String key ) ;
  public Date getDate ( String key, String dateFormat) ;
  public Date getDate ( String key, String dateFormat, Date def) ;
  public Date getDate ( String key, Date def) ;

  public String getDateString(String key, String dateFormat);
  public String getDateString(String key, String dateFormat, String defValue);


}
