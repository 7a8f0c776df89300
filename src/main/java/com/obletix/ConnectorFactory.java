/*
 * Supplies broadcast connectors to the base factory, handing it the sender count with the domain
 * count that BroadcastConnector reports.
 */
package com.obletix;

import com.obletix.communication.BroadcastConnector;

public class ConnectorFactory extends ConnectorFactoryBase {
    public ConnectorFactory(int senders) {
        super(senders, BroadcastConnector.domainCount());
    }

    @Override
    public Connector createConnector(int id, int domainCount) {
        return new BroadcastConnector(id, domainCount);
    }
}
