package de.dalvorio.security.rest.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Stand-in for the maker's REST security library, which no registry serves: the annotation alone.
 * value() names the setting that holds the subnet a resource is limited to; the filter that
 * enforced it belongs to the absent account server.
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface AllowedSubnet {

    String value();
}
