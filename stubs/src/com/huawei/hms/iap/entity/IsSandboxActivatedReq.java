// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): asks whether purchases run in the sandbox.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
