// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): the answer to an environment check that succeeded.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
