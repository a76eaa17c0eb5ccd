package com.telsanex.thinkhomeframe.slap;

/**
 * The network protocol that exiting AT command mode reports (ATCommandListener).
 */
public class NetworkProtocol {
}
