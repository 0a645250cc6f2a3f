/*
 * Handles the reply to the config request. A non-empty JSON body is wrapped in LeConfig and stored
 * through LeConfigSaveHelper, and then LeJsUpgradeManager.checkUpgrade runs. An empty reply or a
 * Volley failure only logs an error under LeConfigRequestManager's tag.
 */
package com.lecloud.js.config;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.config.model.LeConfig;
import com.lecloud.leutils.LeLog;

import org.json.JSONObject;

/**
 * Saves the fetched config and then checks whether the page needs an upgrade.
 */
public class LeConfigRequestCallback extends BaseCallback<JSONObject> {

    private final Context context;

    public LeConfigRequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(ResultJson<JSONObject> result) {
        // Either a null result or null data returns here, so neither the save nor the upgrade
        // check runs.
        if (result == null || result.getData() == null) {
            LeLog.ePrint(LeConfigRequestManager.TAG, "config is empty");
            return;
        }
        // Saving comes first on the same thread, so checkUpgrade runs only after saveConfig
        // returns.
        new LeConfigSaveHelper(context).saveConfig(new LeConfig(result.getData()));
        LeJsUpgradeManager.checkUpgrade(context);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        LeLog.ePrint(LeConfigRequestManager.TAG, "config request failed", volleyError);
    }
}
