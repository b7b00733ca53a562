/*
 * Base converter: a null input returns the default without reaching doConvert, so subclasses only
 * ever receive non-null values. getType can derive a "From->To" key from the subclass's generic
 * arguments.
 */
package com.landatro.javase.util.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbstractConverter<F,T> implements DataConverter<F,T>{
    @SuppressWarnings("unchecked")
    @Override
    public T convert(F obj) {
        return convert(obj, (T)null);
    }

    @Override
    public T convert(F obj, T defValue) {
        if (obj == null) {
            return defValue;
        }

        return doConvert(obj, defValue);
    }

    protected abstract T doConvert(F obj, T defValue);

    @SuppressWarnings("unchecked")
    public String getType(){
        // For class X extends AbstractConverter<String, Integer> this yields
        // "java.lang.String->java.lang.Integer", the key form ConverterUtil.getConverter(Class,
        // Class) looks up; a raw subclass gets null.
        Type types = this.getClass().getGenericSuperclass();// 得到泛型父类
        if(types instanceof ParameterizedType){
            ParameterizedType ptype = (ParameterizedType)types;
            Type[] classTypes = ptype.getActualTypeArguments();//得到泛型<F,T>的字节码
            if(classTypes != null && classTypes.length > 0){
                return  ((Class)classTypes[0]).getName() +"->"+ ((Class)classTypes[1]).getName();
            }
        }
        return null;
    }

}
