package com.ralrotec.ivoice.common.view.widget.recyclerview.adapter

/**
 * 未注册 delegates 产生的异常
 */
class DelegateNotFoundException(clazz: Class<*>) :
    RuntimeException("Have you registered the ${clazz.name} type and its delegate or binder?")
