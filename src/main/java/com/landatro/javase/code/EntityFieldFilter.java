/*
 * Hook that takes a field, its parent bean, an action and fields, and returns fields.
 */
package com.landatro.javase.code;

import java.util.List;

public interface EntityFieldFilter {
    List<EntityFieldDesc> filter(EntityFieldDesc entityFieldDesc, Object parentBean, String actionName, List<EntityFieldDesc> fields);
}
