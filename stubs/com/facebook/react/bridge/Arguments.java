// Stand-in for React Native's bridge.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

/** Builds the maps and arrays handed to JavaScript: plain Java collections that callers read back. */
public class Arguments {
  /**
   * Returns a plain HashMap-backed map, where React Native builds a map backed by its native
   * library.
   */
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  public static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
    @Override
    public boolean hasKey(String name) {
      return containsKey(name);
    }

    @Override
    public String getString(String name) {
      return (String) get(name);
    }

    @Override
    public double getDouble(String name) {
      return ((Number) get(name)).doubleValue();
    }

    @Override
    public void putString(String key, String value) {
      put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
      put(key, value);
    }
  }

  public static class JavaOnlyArray extends ArrayList<WritableMap> implements WritableArray {
    @Override
    public void pushMap(WritableMap map) {
      add(map);
    }
  }
}
