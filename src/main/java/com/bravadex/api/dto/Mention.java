package com.bravadex.api.dto;

import com.bravadex.mentions.Mentionable;

/**
 * A mention inserted into a comment field. It carries the mentioned object's id, such as
 * "user:42", next to the name, offset and length that the mentions library keeps for it.
 */
public class Mention implements Mentionable {

  private String objectId;

  private String mentionName;

  private int mentionOffset;

  private int mentionLength;

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  @Override
  public String getMentionName() {
    return mentionName;
  }

  @Override
  public void setMentionName(String mentionName) {
    this.mentionName = mentionName;
  }

  @Override
  public int getMentionOffset() {
    return mentionOffset;
  }

  @Override
  public void setMentionOffset(int mentionOffset) {
    this.mentionOffset = mentionOffset;
  }

  @Override
  public int getMentionLength() {
    return mentionLength;
  }

  @Override
  public void setMentionLength(int mentionLength) {
    this.mentionLength = mentionLength;
  }
}
