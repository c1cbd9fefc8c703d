/*
 * Supplies a new WorkBankIdlServiceClient on every invoke, created through its no-argument
 * constructor by reflection, with the default network config applied.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.material.service.WorkBankIdlServiceClient

internal object WorkBankIdlServiceClientProvider :
    Function0<WorkBankIdlServiceClient> {
    /**
     * 创建 WorkBankIdlServiceClient 并应用默认的网络配置
     * */
    override fun invoke(): WorkBankIdlServiceClient =
        WorkBankIdlServiceClient::class.java.newInstance().applyConfig()
}
