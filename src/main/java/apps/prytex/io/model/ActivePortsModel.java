/*
 * Holds the fields as private strings with one getter and one setter each and no other logic.
 * Nothing ties the credential fields to the port fields, so whichever group an entry does not use
 * stays empty.
 */
package apps.prytex.io.model;

/**
 * One default-credential entry (user name, model, password) or one open port (number, service
 * name) of a connected device.
 */
public class ActivePortsModel {
    /**
     * Every field starts as "", so getters never return null unless a setter was given null.
     */
    private String userName = "";
    private String modelName = "";
    private String defaultPwd = "";
    private String portNumber = "";
    private String portName = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getDefaultPwd() {
        return defaultPwd;
    }

    public void setDefaultPwd(String defaultPwd) {
        this.defaultPwd = defaultPwd;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }
}
