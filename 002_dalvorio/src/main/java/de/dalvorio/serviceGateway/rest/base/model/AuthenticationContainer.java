package de.dalvorio.serviceGateway.rest.base.model;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Common base of the containers sent to the RESTful web service.
 */
@XmlTransient
public class AuthenticationContainer {
}
