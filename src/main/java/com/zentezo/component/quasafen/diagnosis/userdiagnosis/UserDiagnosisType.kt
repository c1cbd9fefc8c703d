package com.zentezo.component.quasafen.diagnosis.userdiagnosis

/** The stages a diagnosis reports to its observer, in the order they run; CANCEL ends a run early. */
enum class UserDiagnosisType {
    INFO,
    DNS,
    PING,
    HTTP,
    REQRESP,
    TRACEROUTE,
    CANCEL
}
