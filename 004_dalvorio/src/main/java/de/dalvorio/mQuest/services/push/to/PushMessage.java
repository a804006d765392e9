/*
 * Describes a push notification request made of target filters held as string sets, a time-to-live
 * and a nested Message with alert, sound, badge and typed user data. Instances come only from the
 * nested Builder, either a fresh one or, through builder(), one that edits an existing message in
 * place. Builder methods write straight into the message they hold, and build() returns that same
 * object, so later builder calls still change it. hashCode and equals both use all six fields.
 */
package de.dalvorio.mQuest.services.push.to;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;

public class PushMessage<K extends PushMessageUserData>
{

  /**
   * The Java field names differ from the JSON keys fixed here, so renaming a field leaves the wire
   * format unchanged.
   */
  @JsonProperty("alias")
  private Set<String> aliases;

  @JsonProperty("deviceType")
  private Set<String> deviceTypes;

  @JsonProperty("categories")
  private Set<String> categories;

  @JsonProperty("variants")
  private Set<String> variantIDs;

  @JsonProperty("ttl")
  private int ttl = -1;

  /**
   * Starts non-null, but setMessage may replace it with null, which is why each message-related
   * builder method recreates it first.
   */
  @JsonProperty("message")
  private Message<K> message = new Message<K>();

  /**
   * Private, so the nested Builder is the only way to obtain an instance.
   */
  private PushMessage()
  {

  }

  public Set<String> getAliases()
  {
    return aliases;
  }

  public Set<String> getDeviceTypes()
  {
    return deviceTypes;
  }

  public Set<String> getCategories()
  {
    return categories;
  }

  public Set<String> getVariantIDs()
  {
    return variantIDs;
  }

  public int getTtl()
  {
    return ttl;
  }

  public Message<K> getMessage()
  {
    return message;
  }

  public void setMessage(Message<K> message) {
    this.message = message;
  }
  
  /**
   * Returns a builder bound to this instance rather than to a copy, and the builder's own default
   * message is discarded.
   */
  public Builder<K> builder() {
    Builder<K> builder = new Builder<K>();
    builder.pushMessage = this;
    return builder;
  }

  public static class Builder<T extends PushMessageUserData>
  {

    private PushMessage<T> pushMessage = new PushMessage<T>();

    /**
     * The set starts null and is created on first use, and each call adds to it. For example,
     * aliases("a","b") followed by aliases("b") leaves {a, b}, and a call with no arguments still
     * leaves an empty, non-null set.
     */
    public Builder<T> aliases(String... aliases)
    {
      pushMessage.aliases = pushMessage.aliases == null ? new HashSet<String>() : pushMessage.aliases;
      pushMessage.aliases.addAll(Arrays.asList(aliases));

      return this;
    }

    public Builder<T> deviceTypes(String... deviceTypes)
    {
      pushMessage.deviceTypes = pushMessage.deviceTypes == null ? new HashSet<String>() : pushMessage.deviceTypes;
      pushMessage.deviceTypes.addAll(Arrays.asList(deviceTypes));

      return this;
    }

    public Builder<T> categories(String... categories)
    {
      pushMessage.categories = pushMessage.categories == null ? new HashSet<String>() : pushMessage.categories;
      pushMessage.categories.addAll(Arrays.asList(categories));

      return this;
    }

    public Builder<T> variantIDs(String... variantIDs)
    {
      pushMessage.variantIDs = pushMessage.variantIDs == null ? new HashSet<String>() : pushMessage.variantIDs;
      pushMessage.variantIDs.addAll(Arrays.asList(variantIDs));

      return this;
    }

    public Builder<T> ttl(int ttl)
    {
      pushMessage.ttl = ttl;
      return this;
    }

    // Message

    public Builder<T> alert(String alert)
    {
      pushMessage.message = pushMessage.message == null ? new Message<T>() : pushMessage.message;
      pushMessage.message.setAlert(alert);
      return this;
    }

    public Builder<T> sound(String sound)
    {
      pushMessage.message = pushMessage.message == null ? new Message<T>() : pushMessage.message;
      pushMessage.message.setSound(sound);
      return this;
    }

    public Builder<T> badge(int badge)
    {
      pushMessage.message = pushMessage.message == null ? new Message<T>() : pushMessage.message;
      pushMessage.message.setBadge(badge);
      return this;
    }

    public Builder<T> userData(T userData)
    {
      pushMessage.message = pushMessage.message == null ? new Message<T>() : pushMessage.message;
      pushMessage.message.setUserData(userData);
      return this;
    }

    /**
     * Creates a plain PushMessageUserData only when none is set, then sets the debug flag on
     * whatever user data is present. Calling userData after this replaces that object, so the flag
     * set here is lost unless the new object carries it, which means userData should be called
     * first.
     */
    public Builder<T> debug(boolean isDebugPush) {
      pushMessage.message = pushMessage.message == null ? new Message<T>() : pushMessage.message;
      if(pushMessage.message.getUserData() == null) {
        pushMessage.message.setUserData((T)new PushMessageUserData());
      }
      pushMessage.message.getUserData().setDebug(isDebugPush);
      return this;
    }

    
    /**
     * Returns the held instance itself, not a snapshot.
     */
    public PushMessage<T> build()
    {
      return pushMessage;
    }
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Each field is folded in with multiplier 31, and a null field counts as 0. For example, with
    // every set and the message null and ttl 60, the steps give 31, 961, 29791, 923521, then
    // 28629211, and finally 887505541.
    result = prime * result + ((aliases == null) ? 0 : aliases.hashCode());
    result = prime * result + ((categories == null) ? 0 : categories.hashCode());
    result = prime * result + ((deviceTypes == null) ? 0 : deviceTypes.hashCode());
    result = prime * result + ((message == null) ? 0 : message.hashCode());
    result = prime * result + ttl;
    result = prime * result + ((variantIDs == null) ? 0 : variantIDs.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Because classes are compared with getClass, a subclass instance never equals a PushMessage,
    // even when the fields match.
    if (getClass() != obj.getClass())
      return false;
    PushMessage<K> other = (PushMessage<K>) obj;
    if (aliases == null)
    {
      if (other.aliases != null)
        return false;
    }
    else if (!aliases.equals(other.aliases))
      return false;
    if (categories == null)
    {
      if (other.categories != null)
        return false;
    }
    else if (!categories.equals(other.categories))
      return false;
    if (deviceTypes == null)
    {
      if (other.deviceTypes != null)
        return false;
    }
    else if (!deviceTypes.equals(other.deviceTypes))
      return false;
    if (message == null)
    {
      if (other.message != null)
        return false;
    }
    else if (!message.equals(other.message))
      return false;
    // ttl is compared by value, and the other fields are compared through their own equals, with
    // two nulls counting as equal.
    if (ttl != other.ttl)
      return false;
    if (variantIDs == null)
    {
      if (other.variantIDs != null)
        return false;
    }
    else if (!variantIDs.equals(other.variantIDs))
      return false;
    return true;
  }
}
