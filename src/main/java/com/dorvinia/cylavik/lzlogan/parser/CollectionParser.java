/*
 * Renders a collection as text: a header with its runtime class name and size, then one indexed
 * line per element, each converted through LogzConvert.objectToString.
 */
package com.dorvinia.cylavik.lzlogan.parser;

import com.dorvinia.cylavik.lzlogan.common.LogzConstant;
import com.dorvinia.cylavik.lzlogan.common.LogzConvert;

import java.util.Collection;

public class CollectionParser implements IParser<Collection> {

    @Override
    public String parseString(Collection collection) {
        String result = String.format("%s size = %d" + LogzConstant.BR, collection.getClass().getName(), collection.size());

        if (!collection.isEmpty()) {
            int index = 0;
            for (Object object : collection) {
                String subObj = LogzConvert.objectToString(object, 1);
				// Every element except the last ends with a comma before the BR break, so a
				// two-element list gives "[0]:a," and then "[1]:b".
				result += String.format("[%d]:%s%s", index, subObj, index < collection.size() - 1 ? "," + LogzConstant.BR : LogzConstant.BR);
                index++;
            }
        }
        return result;
    }

}
