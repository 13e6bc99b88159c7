package com.obviro.nfv.descriptor.inventory.dataview;

/**
 * Shared names of the NFV descriptor inventory types. The descriptor beans and the bean supplier
 * implement it; none of its names is in use yet, so it declares none.
 */
public interface IEntityTypeDefs {

}
