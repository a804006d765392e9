/*
 * A JPA entity of a server user: a generated int id, a unique and required user name and optional
 * contact details. Only the user name has a setter; the other columns are only read through this
 * class.
 */
package de.dalvorio.mQuest.server.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A user of the Quest server; {@link GroupEntity} joins users to groups and so to their roles.
 */
@Entity
public class UserEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The persistence provider assigns the id on persist; with no setter, a new entity holds 0
     * until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int persistId;

    /**
     * unique and nullable=false make the database reject a second user with the same name or a
     * user without one.
     */
    @Column(unique = true, nullable = false)
    private String username;

    @Column
    private String email;

    @Column
    private String firstName;

    @Column
    private String lastName;

    @Column
    private String phoneNumber;

    public int getPersistId()
    {
        return persistId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getEmail()
    {
        return email;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }
}
