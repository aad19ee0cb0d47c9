// Stand-in for Fabric's Environment.
package net.fabricmc.api;

import static java.lang.annotation.ElementType.*;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({TYPE, METHOD, FIELD, CONSTRUCTOR, PACKAGE})
public @interface Environment {
    EnvType value();
}
