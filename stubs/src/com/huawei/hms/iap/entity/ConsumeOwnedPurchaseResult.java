// Stand-in for HUAWEI IAP (com.huawei.hms.iap.entity): the answer to a consume that succeeded.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
