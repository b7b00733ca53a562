/*
 * JPA test entity with scalar columns, a timestamp, a lazily loaded author and a set of tags,
 * whose lifecycle events go to EntityListenerAdapter. The constructor sets title, pages, published
 * and author, and leaves note and price null.
 */
package com.landatro.javase.jpa;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@EntityListeners(EntityListenerAdapter.class)
public class Book {
    @Id
    @GeneratedValue
    private Integer id;
    private String title;
    private Integer pages;
    private String note;
    private Double price;
    /**
     * TIMESTAMP keeps the time of day, which the tests need to tell apart two books from the same
     * day by their hour.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date published;
    /**
     * LAZY lets a loaded book hold an uninitialised proxy in place of its author; the unlazy test
     * checks that it becomes a plain Author.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Author author;
    /**
     * Stored in a separate table keyed by the book. It starts as an empty HashSet so tags can be
     * added to a new book before it is persisted.
     */
    @ElementCollection
    private Set<String> tags = new HashSet<String>();

    public Book() {
    }

    public Book(String title, Integer pages, Date published, Author author) {
        this.title = title;
        this.pages = pages;
        this.published = published;
        this.author = author;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPages() {
        return pages;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Date getPublished() {
        return published;
    }

    public void setPublished(Date published) {
        this.published = published;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
