/*
 * Looks up the OAuth2 client id and secret for the selected server environment and the running
 * application, using a JSON raw resource. The resource is read and parsed with Jackson only once,
 * into a static OAuth2Clients that every instance then shares. Both public getters go through
 * getClientData. Each returns null when no entry matches.
 */
package com.bravadex.api.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.R;
import com.bravadex.api.dto.OAuth2Client;
import com.bravadex.api.dto.OAuth2ClientData;
import com.bravadex.api.dto.OAuth2Clients;
import com.bravadex.caffeine.MiscUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class OAuth2ClientManager {
    /**
     * Static, so the parsed file outlives any one manager. It stays null until the first lookup
     * calls load.
     */
    private static OAuth2Clients oAuth2Clients = null;
    private final Context context;

    public OAuth2ClientManager(Context context) {
        this.context = context;
    }

    @Nullable
    public String getOAuth2ClientId() {
        OAuth2ClientData data = getClientData();
        return data!=null ? data.getClientId() : null;
    }

    @Nullable
    public String getOAuth2ClientSecret() {
        OAuth2ClientData data = getClientData();
        return data!=null ? data.getClientSecret() : null;
    }

    @Nullable
    private OAuth2ClientData getClientData() {
        // Ensures the static field is filled before it is iterated. The return value is not needed
        // because the loop reads the field directly.
        load();
        for (OAuth2Client oAuth2Client : oAuth2Clients) {
            // Environment and application names are both compared case-insensitively. The first
            // client data matching both is returned, so later duplicates are ignored.
            if(StringUtils.equalsIgnoreCase(oAuth2Client.getEnvironment(),ApiConstants.SELECTED_SERVER.getNiceName())) {
                for (OAuth2ClientData oAuth2ClientData : oAuth2Client.getClients()) {
                    if(StringUtils.equalsIgnoreCase(oAuth2ClientData.getApplication(), MiscUtils.getApplicationName(context))) {
                        return oAuth2ClientData;
                    }
                }
            }
        }
        // Reached when no environment matches, or when a matching environment has no entry for
        // this application name.
        return null;
    }

    private OAuth2Clients load() {
        // After a successful parse the resource is never read again. A failed parse leaves the
        // field null, so the next call tries again.
        if(oAuth2Clients==null) {
            String file = loadOAuth2ClientsJsonFile();
            ObjectMapper mapper = new ObjectMapper();
            try {
                oAuth2Clients = mapper.readValue(file, OAuth2Clients.class);
            } catch (IOException e) {
                // Parse errors become unchecked exceptions, so callers of the getters see a
                // RuntimeException rather than a null.
                throw new RuntimeException("Could not parse OAuth2 client secrets file into a OAuth2Clients object.",e);
            }
        }
        return oAuth2Clients;
    }

    private String loadOAuth2ClientsJsonFile() {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.oauth2_client_secrets);
            return IOUtils.toString(is);
        } catch (Exception e) {
            throw new RuntimeException("Unable to load OAuth2 client secrets file.",e);
        } finally {
            // Runs on both success and failure. It closes the stream even when the read throws,
            // and it tolerates a null stream if openRawResource itself failed.
            IOUtils.closeQuietly(is);
        }
    }
}
