package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.BaseEntity;

/**
 * 知识点实体类
 */
public class TopicKnowledgeEntity extends BaseEntity{

    /**
     * Fixed serial version keeps serialized instances compatible; change it only when the field
     * set changes in an incompatible way.
     */
    private static final long serialVersionUID = 8562481448961317269L;
    
    private String topicName;
    
    private String knowledgeName;
    
    /**
     * A primitive int, so an unset count reads as 0 rather than null.
     */
    private int count;

    /**
     * @return the topicName
     */
    public String getTopicName() {
        return topicName;
    }

    /**
     * @param topicName the topicName to set
     */
    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * @return the knowledgeName
     */
    public String getKnowledgeName() {
        return knowledgeName;
    }

    /**
     * @param knowledgeName the knowledgeName to set
     */
    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }
}
