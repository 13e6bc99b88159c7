/*
 * Contract for beans that carry a uuid, name and description, with hooks that assign the uuid and
 * compute a unique key.
 */
package com.obviro.nfv.domain.model;

public interface ICommonBean {

    String getUuid();

    String getName();

    String getDescription();

    void setUuid(String value);

    void setName(String value);

    void setDescription(String value);

    void assignUuid();

    void calculateUniqueKey();
}
