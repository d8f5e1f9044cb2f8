package com.torlavio.sdk;

import java.util.HashMap;

/**
 * The settings that the game passes to the SDK and its plug-ins, by key.
 */
public class SDKParams {
    private HashMap<String,String> configs;

    public SDKParams(HashMap<String,String> configs){
        // Keeps the caller's map itself, so the caller's later changes show here.
        this.configs = configs;
    }

    public boolean contains(String key){
        return configs.containsKey(key);
    }

    public String getString(String key){
        return configs.get(key);
    }

    public boolean getBoolean(String key){
        // A missing key gives false. Only "true", in any case, gives true.
        return Boolean.parseBoolean(configs.get(key));
    }

    public HashMap<String,String> getConfigs(){
        return configs;
    }
}
