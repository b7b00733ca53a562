/*
 * Maps HTTP header names to single string values as a plain HashMap.
 */
package com.landatro.javase.http;

import java.util.HashMap;

public class HttpHeaders extends HashMap<String, String>
{
}
