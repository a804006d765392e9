package de.dalvorio.mQuest.server.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * Entity fuer buchbare Rollen, die nur fuer die UI genutzt werden.
 * Es wird UI als Kennzeichen fuer Dinge verwendet, die NICHT im Sinne unserer Produktes buchbar sind, sondern nur fuer darstellungszwecke
 * im UI verwendet werden.
 */
@NamedQueries({
		@NamedQuery(name = UIRoleEntity.NQ_IS_USER_IN_UI_ROLE, query = "SELECT CASE WHEN (count(g) > 0) THEN true ELSE false END FROM GroupEntity g WHERE :"+UIRoleEntity.NQP_ROLE+" MEMBER OF g.uiRoles AND :"+UIRoleEntity.NQP_USER+" MEMBER OF g.users"),
		@NamedQuery(name = UIRoleEntity.NQ_GET_UI_ROLE_BY_NAME, query="SELECT r FROM UIRoleEntity r WHERE r.uiRoleName = :"+UIRoleEntity.NQP_ROLE_NAME)
})
@Entity
public class UIRoleEntity
{
	// Both parameters are entities, not names. Yields true when at least one group lists both the
	// given UI role and the given user, otherwise false.
	public static final String NQ_IS_USER_IN_UI_ROLE = "isUserInUIRole";
	public static final String NQ_GET_UI_ROLE_BY_NAME = "getUIRoleByName";

	public static final String NQP_USER = "user";
	public static final String NQP_ROLE_NAME="roleName";
	public static final String NQP_ROLE = "role";
	
	@Id
	@GeneratedValue
	private long id;

	// Unique, so getUIRoleByName yields at most one row; getUiRole returns this name.
	@Column(nullable = false, unique=true)
	private String uiRoleName;
	
	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getUiRole()
	{
		return uiRoleName;
	}

	public void setUiRoleName(String uiRole)
	{
		this.uiRoleName = uiRole;
	}

}
