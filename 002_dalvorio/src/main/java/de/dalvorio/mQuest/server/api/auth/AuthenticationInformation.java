/*
 * Serializable snapshot of a user: identity and contact fields copied from a UserEntity, plus a
 * mandator and sets of role and group names. Instances come only from the nested Builder.
 * withUserEntity copies the entity fields, optional chained calls then fill in the mandator, roles
 * and groups, and build returns the object the builder has been changing. The role and group sets
 * stay null unless one of their builder methods is called.
 */
package de.dalvorio.mQuest.server.api.auth;

import de.dalvorio.mQuest.server.model.UserEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AuthenticationInformation implements Serializable
{
	private static final long serialVersionUID = 212717496395950392L;

	private long id;
	private String mandator;
	/**
	 * identifies the user within the system
	 */
	private String userName;
	/**
	 * the email-address of the user
	 */
	private String email;
	/**
	 * the phone-number of the user
	 */
	private String phoneNumber;
	/**
	 * the first name of the user
	 */
	private String firstName;
	/**
	 * the last name of the user
	 */
	private String lastName;
	/**
	 * the user-groups the user belongs to
	 */
	private Set<String> groups;
	/**
	 * the user-roles the user belongs to
	 */
	private Set<String> roles;

	public long getId()
	{
		return id;
	}

	public String getMandator()
	{
		return mandator;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public Set<String> getGroups()
	{
		return groups;
	}

	public Set<String> getRoles()
	{
		return roles;
	}

	public static class Builder
	{
		/**
		 * One instance is shared across all builder calls, and build returns it without copying,
		 * so builder calls made after build still change the returned object.
		 */
		private AuthenticationInformation authInfo;

		private Builder(UserEntity userEntity)
		{
			authInfo = new AuthenticationInformation();
			initWithUserEntity(userEntity);
		}

		private void initWithUserEntity(UserEntity userEntity)
		{
			authInfo.id = userEntity.getPersistId();
			authInfo.userName = userEntity.getUsername();
			authInfo.email = userEntity.getEmail();
			authInfo.firstName = userEntity.getFirstName();
			authInfo.lastName = userEntity.getLastName();
			authInfo.phoneNumber = userEntity.getPhoneNumber();
		}

		public Builder withMandator(String mandator)
		{
			authInfo.mandator = mandator;
			return this;
		}

		/**
		 * Replaces any roles added earlier with a fresh set holding these. Duplicates collapse,
		 * and a null collection throws from addAll.
		 */
		public Builder withRoles(Collection<String> roles)
		{
			authInfo.roles = new HashSet<>();
			authInfo.roles.addAll(roles);

			return this;
		}

		public Builder addRole(String role)
		{
			initRoles();
			authInfo.roles.add(role);
			return this;
		}

		public Builder addRoles(Collection<String> roles)
		{
			initRoles();
			authInfo.roles.addAll(roles);
			return this;
		}

		/**
		 * Creates the set lazily, so addRole and addRoles keep roles gathered earlier, whereas
		 * withRoles discards them.
		 */
		private void initRoles()
		{
			if (authInfo.roles == null) authInfo.roles = new HashSet<>();
		}

		/**
		 * Uses the same replace semantics as withRoles, applied to groups.
		 */
		public Builder withGroups(Collection<String> groups)
		{
			authInfo.groups = new HashSet<>();
			authInfo.groups.addAll(groups);

			return this;
		}

		public Builder addGroup(String group)
		{
			initGroups();
			authInfo.groups.add(group);
			return this;
		}

		public Builder addGroups(Collection<String> groups)
		{
			initGroups();
			authInfo.groups.addAll(groups);
			return this;
		}

		private void initGroups()
		{
			if (authInfo.groups == null) authInfo.groups = new HashSet<>();
		}

		public AuthenticationInformation build()
		{
			return authInfo;
		}

		public static Builder withUserEntity(UserEntity userEntity)
		{
			return new Builder(userEntity);
		}
	}
}
