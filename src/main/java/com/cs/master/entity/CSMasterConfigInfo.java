/*
 * getSdkConfigMap returns the live mutable map; loadSettings and the tests write into it directly.
 */
package com.cs.master.entity;

import java.util.HashMap;
import java.util.Map;

public class CSMasterConfigInfo {
    private final Map<String, Object> sdkConfigMap = new HashMap<>();

    public Map<String, Object> getSdkConfigMap() {
        return sdkConfigMap;
    }
}
