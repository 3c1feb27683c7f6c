/*
 * Starts the stand-in servers (see standin.api.ApiServer and the others under stubs/standin) on
 * fixed loopback ports for the README's start; the app then runs with
 * -Dqxc.server=http://127.0.0.1:8089/.
 */
package standin;

import standin.api.ApiServer;

public class StandIns {
    public static final int API_PORT = 8089;

    public static void main(String[] args) throws Exception {
        ApiServer api = new ApiServer(API_PORT, ApiServer.CLASS_DATA);
        System.out.println("qxc.server=" + api.baseUrl());
    }
}
