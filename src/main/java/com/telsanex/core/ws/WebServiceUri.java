/*
 * Builds each module endpoint by appending a service path to DOMAIN_STRING, so changing the domain
 * moves every endpoint together. The log module uses an op query, where the others request the
 * WSDL.
 */
package com.telsanex.core.ws;

public class WebServiceUri {
    public final static String DOMAIN_STRING = "http://m.smarthome.example/wsi/";
    /**
     * 认证模块
     */
    public final static String USER_SERVICE_URL = DOMAIN_STRING + "user/UserWebService.asmx?wsdl";
    /**
     * 动作模块
     */
    public final static String ACTION_SERVICE_URL = DOMAIN_STRING + "action/ActionWebService.asmx?wsdl";
    /**
     * 查询模块
     */
    public final static String QUERY_SERVICE_URL = DOMAIN_STRING + "search/SearchWebService.asmx?wsdl";
    /**
     * 日志模块
     */
    public final static String LOG_SERVICE_URL = DOMAIN_STRING + "log/LogWebService.asmx?op=service";
    /**
     * 数据同步模块
     */
    public final static String SYNC_SERVICE_URL = DOMAIN_STRING + "sync/SyncWebService.asmx?wsdl";
}
