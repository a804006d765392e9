/*
 * Stores role names, unique per row. Named queries look a role up by name, list all names, or
 * resolve a user's roles through the groups that hold both the role and the user.
 */
package de.dalvorio.mQuest.server.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Entitiy fuer gebuchte Rollen.
 */
@Entity
@NamedQueries({
	@NamedQuery(name="getRoleByRolename", query="SELECT r FROM RoleEntity r WHERE r.rolename = :rolename"),
	@NamedQuery(name="getRoles", query="SELECT r.rolename FROM RoleEntity r"),
	@NamedQuery(name = RoleEntity.NQ_ROLES_OF_USER, query="SELECT DISTINCT r.rolename FROM GroupEntity g JOIN g.roles r JOIN g.users u WHERE u.username = :"+RoleEntity.NQP_USER_NAME),
			
		
	})
public class RoleEntity
{
	// Joins each group's roles and users; DISTINCT makes a role reached through two groups of the
	// same user appear once.
	public static final String NQ_ROLES_OF_USER = "getRolesOfUser";
	public static final String NQP_USER_NAME = "userName";
	
	
	// No setter exists for the id, so the provider's generator assigns it.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int persistId;
	
	@Column(nullable = false, unique=true)
	private String rolename;

	/**
	 * @return the persistId
	 */
	public int getPersistId()
	{
		return persistId;
	}

	/**
	 * @return the rolename
	 */
	public String getRolename()
	{
		return rolename;
	}

	/**
	 * @param rolename the rolename to set
	 */
	public void setRolename(String rolename)
	{
		this.rolename = rolename;
	}
	
}
