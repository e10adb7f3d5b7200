// Stand-in for Jade's @WailaPlugin (not the real annotation): marks a class Jade loads as a plugin.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    /** The mod id the plugin needs ("" for none). */
    String value() default "";
}
