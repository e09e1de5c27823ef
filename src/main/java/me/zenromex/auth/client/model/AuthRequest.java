/*
 * Base bean that the request classes extend for the shared routing fields. Every field starts null
 * and no setter checks its value.
 */
package me.zenromex.auth.client.model;

import me.zenromex.auth.client.types.ModuleType;

/**
 * Fields every request may carry: the calling module, the workspace (domain) and the user login.
 */
public class AuthRequest {

    private String module;
    private String domain;
    private String login;
    /**
     * Kept apart from the module string: setting one leaves the other unchanged, and
     * ModuleType.getValue gives the string form.
     */
    private ModuleType moduleType;

    public String getDomain() {
        return domain;
    }

    public String getLogin() {
        return login;
    }

    public String getModule() {
        return module;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }
}
