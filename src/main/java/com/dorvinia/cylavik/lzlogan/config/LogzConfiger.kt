/*
 * Implements ILogzConfig without adding any members or behaviour of its own.
 */
package com.dorvinia.cylavik.lzlogan.config

class LogzConfiger : ILogzConfig
