// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): whether the user and the app are in the sandbox.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
    private final Boolean m_SandboxUser;
    private final Boolean m_SandboxApk;
    private final String m_ErrMsg;

    public IsSandboxActivatedResult(Boolean sandboxUser, Boolean sandboxApk, String errMsg) {
        m_SandboxUser = sandboxUser;
        m_SandboxApk = sandboxApk;
        m_ErrMsg = errMsg;
    }

    public Boolean getIsSandboxUser() {
        return m_SandboxUser;
    }

    public Boolean getIsSandboxApk() {
        return m_SandboxApk;
    }

    public String getErrMsg() {
        return m_ErrMsg;
    }
}
