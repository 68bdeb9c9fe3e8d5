/*
 * Lists the operations CacheMBean advertises, each with a name, description, parameter list,
 * return type name and impact. The name must be a public CacheMBean method and the parameters must
 * match its argument types, because invoke resolves the call from that name and the signature a
 * client sends.
 */
package com.sydador.cache.jmx;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

enum JmxCacheOperations {

    /**
     * DUMP declares a single java.lang.String parameter to match dump(String); the others take
     * none, and all four are ACTION operations returning void.
     */
    REMOVE_ALL("removeAll", "Removes all elements from the cache", new MBeanParameterInfo[0],
            "void", MBeanOperationInfo.ACTION), REMOVE_EXPIRED("removeExpired",
            "Removes all expired elements from the cache", new MBeanParameterInfo[0], "void",
            MBeanOperationInfo.ACTION), SHRINK("shrink",
            "Shrinks the cache by removing expired entries", new MBeanParameterInfo[0], "void",
            MBeanOperationInfo.ACTION), DUMP("dump",
            "Dumps the content of the cache to the specified file", new MBeanParameterInfo[] {new MBeanParameterInfo(
                    "file", String.class.getName(), "file to write to")}, "void",
            MBeanOperationInfo.ACTION);

    protected final String name;

    protected final String description;

    protected final MBeanParameterInfo[] parameters;

    protected final String returnType;

    protected int impact;

    /**
     * Constructor.
     */
    private JmxCacheOperations(String name, String description, MBeanParameterInfo[] parameters,
            String returnType, int impact) {
        this.name = name;
        this.description = description;
        this.parameters = parameters;
        this.returnType = returnType;
        this.impact = impact;
    }

}
