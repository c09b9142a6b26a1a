/*
 * Persists a ConfigLocalDto as a serialized object in localConfig.txt under the config directory
 * and turns its features into LocalConfig entries for the channel. Each feature key maps to a list
 * of condition and value pairs. setToFrameCore converts each pair into a LocalConfig.Value, writes
 * whole-number doubles as integer text, and hands the list to ConfigChannelModel.setLocalConfig.
 * The feature version in the file is read by getFeatureVersion and reset to 0 by
 * freshFeatureVersion, which reads the file, changes it and writes it back. Encode and decode
 * counters are passed along with the list, and terminal activation info is saved to shared
 * preferences.
 */
package com.drabefen.sdk.configcenter;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;
import com.drabefen.sdk.flow.premeeting.TerminalLoginFlow;
import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.utils.CommonConstants;
import com.drabefen.sdk.utils.IoUtils;
import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigModel {
    public static final String FSMEETING_CONFIG_LOCAL_FILE_NAME = "localConfig.txt";

    private static ConfigModel instance;
    /**
     * Creating the singleton installs a ConfigGetDeviceParam as the channel's property getter, so
     * this happens the first time getInstance is called.
     */
    private ConfigModel() {
        ConfigChannel.getInstance().setPropGetInterface(new ConfigGetDeviceParam());
    }

    public static ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    /**
     * Holds the feature keys from the latest setToFrameCore call; it is cleared and refilled on
     * each call that gets past the null checks.
     */
    private List<String> keyList = new ArrayList<>();

    /**
     * Encode starts open at 1 and decode starts closed at 0.
     */
    private int encodeNum = 1;
    private int decodeNum = 0;

    /**
     * Returns null when the file does not exist or cannot be read back as a ConfigLocalDto; read
     * and cast errors are logged, not thrown.
     */
    public ConfigLocalDto getLocalConfigFromFile() {
        String newName = CommonConstants.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File configLocalFile = new File(newName);
        if (!configLocalFile.exists())
            return null;

        ConfigLocalDto configLocalDto = null;
        try {
            configLocalDto = (ConfigLocalDto) IoUtils.readObject(configLocalFile);
        } catch (Exception e) {
            Logger.info("ConfigModel", "catch Exception\n" + e.getMessage());
        }

        return configLocalDto;
    }

    /**
     * Any existing file is deleted before writing, so if the write then fails the error is only
     * logged and the old contents are already gone.
     */
    public void setLocalConfigToFile(ConfigLocalDto configLocalDto) {
        if (configLocalDto == null) {
            return;
        }
        String newName = CommonConstants.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File configLocalFile = new File(newName);
        if (configLocalFile.exists()) {
            configLocalFile.delete();
        }
        try {
            IoUtils.writeObject(configLocalDto, configLocalFile);
        } catch (Exception e) {
            Logger.info("ConfigModel", "catch Exception\n" + e.getMessage());
        }
    }

    /**
     * Does nothing when there is no readable file; otherwise it sets the stored version to 0 and
     * rewrites the whole file.
     */
    public void freshFeatureVersion() {
        ConfigLocalDto configLocalDto = getLocalConfigFromFile();
        if (configLocalDto == null) {
            return;
        }
        configLocalDto.setFeatureVersion(0);
        setLocalConfigToFile(configLocalDto);
    }

    /**
     * A missing or unreadable file reads as version 0, the same value freshFeatureVersion stores.
     */
    public int getFeatureVersion() {
        ConfigLocalDto configLocalDto = getLocalConfigFromFile();
        if (configLocalDto == null) {
            return 0;
        }
        return configLocalDto.getFeatureVersion();
    }

    /**
     * A null dto or null features returns early without touching keyList or the channel.
     */
    public void setToFrameCore(ConfigLocalDto configLocalDto) {
        Logger.info("ConfigModel", "setToFrameCore, configLocalDto=" + configLocalDto);
        if (configLocalDto == null) {
            return;
        }
        HashMap<String, ArrayList<ConfigLocalDto.ConditionAndValue>> features = configLocalDto.getFeatures();
        if (features == null) {
            return;
        }
        keyList.clear();
        // The builder only makes the log text, for example {k:[{ conditions:{os:android,},
        // value:1.0},],}; the values sent to the channel come from the LocalConfig objects.
        StringBuilder builder = new StringBuilder();
        builder.append("{");


        ArrayList<LocalConfig> localConfigList = new ArrayList<>();

        // Iteration follows HashMap order, so the order of keys in keyList and in the list sent to
        // the channel is not fixed.
        for (String key : features.keySet()) {
            builder.append(key);
            builder.append(":");
            builder.append("[");
            keyList.add(key);
            LocalConfig config = new LocalConfig();
            config.setCode(key);

            ArrayList<LocalConfig.Value> values = new ArrayList<>();
            for (ConfigLocalDto.ConditionAndValue conditionAndValue : features.get(key)) {
                builder.append("{ conditions:{");
                LocalConfig.Value value = new LocalConfig.Value();
                // Whole-number Doubles become integer text, so 2.0 is sent as "2" and 2.5 stays
                // "2.5"; 3.0E9 is beyond int range, intValue caps it, the gap stays large, so
                // "3.0E9" is kept. Values that are not Doubles use toString.
                String valueStr = conditionAndValue.getValue().toString();
                if (conditionAndValue.getValue() instanceof Double) {
                    Double valueDouble = (Double) conditionAndValue.getValue();
                    int valueInt = valueDouble.intValue();
                    if (Math.abs(valueDouble - valueInt) < 0.00000000001) {
                        valueStr = String.valueOf(valueInt);
                    }
                }
                value.setValue(valueStr);
                Map<String, String> conditions = conditionAndValue.getConditions();
                int index = 0;
                // One Condition per map entry, with the entry's key as its property and the
                // entry's value as its value; an empty map gives an empty array, not null.
                LocalConfig.Condition[] conditionList = new LocalConfig.Condition[conditions.size()];
                for (String condKey : conditions.keySet()) {
                    LocalConfig.Condition condition = new LocalConfig.Condition();
                    conditionList[index] = condition;
                    conditionList[index].setValue(conditions.get(condKey));
                    conditionList[index].setProperty(condKey);
                    index++;
                    builder.append(condKey);
                    builder.append(":");
                    builder.append(conditions.get(condKey));
                    builder.append(",");
                }
                builder.append("}");
                builder.append(", value:");
                // The log shows the raw value, so a Double 2.0 is logged as 2.0 even though "2" is
                // sent.
                builder.append(conditionAndValue.getValue().toString());
                builder.append("}");
                builder.append(",");

                value.setConditions(conditionList);
                values.add(value);
            }
            builder.append("]");
            builder.append(",");

            config.setValues(values);
            localConfigList.add(config);
        }
        // After logging, the whole list goes to ConfigChannelModel.setLocalConfig together with
        // the current encode and decode counters.
        Logger.info("Config", "Local Set " + builder.toString() + "}");
        //设置给frameCore
        ConfigChannelModel.getInstance().setLocalConfig(localConfigList, encodeNum, decodeNum);
    }

    public boolean encodeIsOpening() {
        return encodeNum > 0;
    }

    public boolean decodeIsOpening() {
        return decodeNum > 0;
    }

    public void openEncode() {
        encodeNum = 1;
    }

    public void closeEncode() {
        encodeNum = 0;
    }

    public void openDecode() {
        // Decode opens with 6 while encode uses 1; both count as open because the checks only need
        // a value above zero.
        decodeNum = 6;
    }

    public void closeDecode() {
        decodeNum = 0;
    }

    /**
     * 保存终端信息 用于下次登录
     */
    public void saveActiveInfo(ActiveDeviceModel deviceModel){
        // Writes to the preference file and keys that TerminalLoginFlow defines, and writes the
        // flavor entry as an empty string on each save.
        String spName = TerminalLoginFlow.SP_NAME;
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(spName);
        sharedPreferencesHelper.putString(TerminalLoginFlow.USERID,deviceModel.getUserId());
        sharedPreferencesHelper.putString(TerminalLoginFlow.TERMINALNUMBER,deviceModel.getTerminalNumber());
        sharedPreferencesHelper.putString(TerminalLoginFlow.FLAVOR,"");
    }
}
