package com.dorvinia.cylavik.lzlogan.config

/**
 * Logz's configuration as the app reads it through Logz.logConfiger.
 */
interface ILogzConfig
