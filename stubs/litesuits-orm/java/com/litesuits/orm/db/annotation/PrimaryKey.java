// Stand-in for LiteOrm's @PrimaryKey (com.litesuits.orm): the key field; AUTO_INCREMENT lets SQLite assign a key of 0.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        AUTO_INCREMENT
    }
}
