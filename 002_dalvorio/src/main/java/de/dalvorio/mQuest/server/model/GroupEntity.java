/*
 * JPA entity for a named group that links users to roles and UI roles through many-to-many join
 * tables. The named queries look up groups by name, list all group names, load every group with
 * its roles and users in one query, test whether a user belongs to a group, and list the group
 * names of a user. Query and parameter names are exposed as constants, so callers pass the same
 * strings the annotations declare.
 */
package de.dalvorio.mQuest.server.model;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
        // Compares the name exactly, so case matters here.
        @NamedQuery(name = "getGroupByGroupname", query = "SELECT g FROM GroupEntity g WHERE g.groupname = :groupname"),
        @NamedQuery(name = "getGroups", query = "SELECT g.groupname FROM GroupEntity g"),
        @NamedQuery(name = GroupEntity.NQ_GROUP_ENTITIES, query = "SELECT DISTINCT g FROM GroupEntity g LEFT JOIN FETCH g.roles LEFT JOIN FETCH g.users"),
        @NamedQuery(name = GroupEntity.NQ_IS_USER_IN_GROUP, query = "SELECT CASE WHEN (count(g) > 0) THEN TRUE ELSE FALSE END FROM GroupEntity g " +
                "WHERE g.groupname = :" + GroupEntity.NQP_GROUP_NAME +
                " AND :" + GroupEntity.NQP_USER + " MEMBER OF g.users"),
        @NamedQuery(name = GroupEntity.NQ_GROUPS_OF_USER, query = "SELECT DISTINCT g.groupname FROM GroupEntity g JOIN g.users u WHERE u.username = :" + GroupEntity.NQP_USER_NAME)

})
public class GroupEntity
{
    public static final String NQ_IS_USER_IN_GROUP = "isUserInGroup";

    public static final String NQ_GROUPS_OF_USER = "getGroupsOfUser";

    public static final String NQ_GROUP_ENTITIES = "getGroupEntities";

    public static final String NQP_USER = "user";

    public static final String NQP_GROUP_NAME = "groupName";

    public static final String NQP_USER_NAME = "userName";

    // Group names must be unique and present; a duplicate fails at insert.
    @Column(unique = true, nullable = false)
    private String groupname;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int persistId;

    // The cascades omit REMOVE, so deleting a group leaves its roles, users and UI roles in place;
    // LAZY means the sets load only on first access within an open session.
    @ManyToMany(cascade = { javax.persistence.CascadeType.MERGE, javax.persistence.CascadeType.PERSIST,
            javax.persistence.CascadeType.REFRESH }, fetch = FetchType.LAZY)
    @JoinTable(name = "group_role")
    private Set<RoleEntity> roles;

    // The join table names both key columns explicitly. Only this set is initialised, to an
    // insertion-ordered LinkedHashSet; roles and uiRoles stay null until set or loaded.
    @ManyToMany(cascade = { javax.persistence.CascadeType.MERGE, javax.persistence.CascadeType.PERSIST,
            javax.persistence.CascadeType.REFRESH }, fetch = FetchType.LAZY)
    @JoinTable(name = "user_group", joinColumns = { @JoinColumn(name = "groupId", referencedColumnName = "persistId") }, inverseJoinColumns = { @JoinColumn(name = "userId", referencedColumnName = "persistId") })
    private Set<UserEntity> users = new LinkedHashSet<UserEntity>();

    @ManyToMany(cascade = { javax.persistence.CascadeType.MERGE, javax.persistence.CascadeType.PERSIST,
            javax.persistence.CascadeType.REFRESH }, fetch = FetchType.LAZY)
    @JoinTable(name = "group_uiRole")
    private Set<UIRoleEntity> uiRoles;

    public String getGroupname()
    {
        return groupname;
    }

    public int getPersistId()
    {
        return persistId;
    }

    public Set<RoleEntity> getRoles()
    {
        return roles;
    }

    // Returns the live set, so adding to it changes this group's membership on the next flush.
    public Set<UserEntity> getUsers()
    {
        return users;
    }

    public void setGroupname(String groupname)
    {
        this.groupname = groupname;
    }

    public void setRoles(Set<RoleEntity> roles)
    {
        this.roles = roles;
    }

    public void setUsers(Set<UserEntity> users)
    {
        this.users = users;
    }

    public Set<UIRoleEntity> getUiRoles()
    {
        return uiRoles;
    }

    public void setUiRoles(Set<UIRoleEntity> uiRoles)
    {
        this.uiRoles = uiRoles;
    }
}
