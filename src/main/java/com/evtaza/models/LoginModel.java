/*
 * Parses the login reply into two nested static classes, one for the account and one for the
 * server. Each is null if the reply lacks that block, so check the result of a failed or malformed
 * login before reading either.
 */
package com.evtaza.models;

/**
 * The answer of player_api.php with only username and password: the account and the server.
 */
public class LoginModel {
    private UserInfo user_info;
    private ServerInfo server_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public ServerInfo getServer_info() {
        return server_info;
    }

    public void setServer_info(ServerInfo server_info) {
        this.server_info = server_info;
    }

    /**
     * Account block; almost every value, counts and flags included, arrives as a string, so
     * callers parse what they need as numbers.
     */
    public static class UserInfo {
        private String username;
        private String password;
        private String status;
        /**
         * Expiry is stored as the server's string; nothing here converts it, and it is null when
         * absent.
         */
        private String exp_date;
        private String is_trial;
        private String active_cons;
        /**
         * Connection counts stay strings; parse both active_cons and max_connections before
         * comparing them.
         */
        private String max_connections;
        /**
         * The only numeric field in this block; it is 0 when the key is missing, and callers
         * cannot tell that from a sent 0.
         */
        private int auth;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getExp_date() {
            return exp_date;
        }

        public void setExp_date(String exp_date) {
            this.exp_date = exp_date;
        }

        public String getIs_trial() {
            return is_trial;
        }

        public void setIs_trial(String is_trial) {
            this.is_trial = is_trial;
        }

        public String getActive_cons() {
            return active_cons;
        }

        public void setActive_cons(String active_cons) {
            this.active_cons = active_cons;
        }

        public String getMax_connections() {
            return max_connections;
        }

        public void setMax_connections(String max_connections) {
            this.max_connections = max_connections;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }
    }

    /**
     * Server block; url and port come as separate strings, and the caller must join them to build
     * an address.
     */
    public static class ServerInfo {
        private String url;
        private String port;
        private String timezone;
        /**
         * Server time as text, beside its numeric timestamp below.
         */
        private String time_now;
        /**
         * A long that reads 0 when the key is absent.
         */
        private long timestamp_now;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getTime_now() {
            return time_now;
        }

        public void setTime_now(String time_now) {
            this.time_now = time_now;
        }

        public long getTimestamp_now() {
            return timestamp_now;
        }

        public void setTimestamp_now(long timestamp_now) {
            this.timestamp_now = timestamp_now;
        }
    }
}
