package apps.prytex.io.VersionCheckApi;

/**
 * Environment reply {"data":{"environment":".."}}, read by Gson. It starts with an empty
 * environment so it can be read before (or without) a reply.
 */
public class CheckEnvironmentModelClass {
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private String environment = "";

        public String getEnvironment() {
            return environment;
        }
    }
}
