package com.obviro.nfv.record.inventory.dataview;

/**
 * Shared names of the NFV record inventory types. The forwarding graph and path beans implement
 * it; none of its names is in use yet, so it declares none.
 */
public interface INFVRecordTypeDefs {

}
