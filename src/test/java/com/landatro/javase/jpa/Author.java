/*
 * JPA test entity with a generated Integer id, a name and the inverse side of the link from books
 * to their author.
 */
package com.landatro.javase.jpa;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Author {
    @Id
    @GeneratedValue
    private Integer id;
    private String name;
    /**
     * mappedBy makes Book.author the owning side, so adding a book to this list alone stores
     * nothing. The list starts empty so a new author never returns null.
     */
    @OneToMany(mappedBy = "author")
    private List<Book> books = new ArrayList<Book>();

    /**
     * No-argument constructor required by JPA.
     */
    public Author() {
    }

    public Author(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
