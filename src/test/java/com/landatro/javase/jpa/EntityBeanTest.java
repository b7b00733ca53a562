/*
 * Exercises EntityBeanImpl against the "default" persistence unit, running every database step
 * inside EntityManagerUtil.execute. The tests expect execute to bind an EntityManager to
 * EntityContext for the task and return true after commit. It should return false on rollback-only
 * or an unknown unit, pass task exceptions through, and close and unbind the manager in each case.
 * seed empties both tables and recreates two authors and three books before each test: two books
 * of 200 pages and one of 300, two titles starting "Java", and one book with a note and a price.
 * The entities it builds stay in fields and are detached once its transaction ends, so tests reuse
 * their ids or merge them.
 */
package com.landatro.javase.jpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.page.PageResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;

public class EntityBeanTest {
    EntityBeanImpl bean = new EntityBeanImpl();
    Author ann;
    Author bob;
    Book basics;

    /** Named under "com.landatro.javase.jpa.Book.listeners" in system.properties. */
    public static class Listener {
        /**
         * Static because the listener object is created outside the test, so shared state is the
         * only way to see its calls.
         */
        static List<String> events = new ArrayList<String>();

        public void prePersist(Object o) {
            events.add("prePersist");
        }

        public void postPersist(Object o) {
            events.add("postPersist");
        }

        public void preUpdate(Object o) {
            events.add("preUpdate");
        }

        public void postUpdate(Object o) {
            events.add("postUpdate");
        }

        public void postLoad(Object o) {
            events.add("postLoad");
        }

        public void preRemove(Object o) {
            events.add("preRemove");
        }

        public void postRemove(Object o) {
            events.add("postRemove");
        }
    }

    static Date date(String text) {
        try {
            // A new formatter per call, parsing in the default time zone; a parse failure becomes
            // unchecked so the helper works inside lambdas.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void run(Runnable task) {
        // Asserting true makes any rollback fail the test.
        assertTrue(EntityManagerUtil.execute("default", task));
    }

    static List<String> titles(List<Book> books) {
        List<String> titles = new ArrayList<String>();
        for (Book book : books) titles.add(book.getTitle());
        return titles;
    }

    @Before
    public void seed() {
        run(() -> {
            // Books go first because they hold the reference to their author.
            bean.remove(bean.queryAll(Book.class));
            bean.remove(bean.queryAll(Author.class));
            ann = new Author("Ann");
            bob = new Author("Bob");
            basics = new Book("Java Basics", 200, date("2020-01-02 10:00"), ann);
            // These tags are checked later by the unlazy test.
            basics.getTags().addAll(Arrays.asList("a", "b"));
            Book cooking = new Book("Cooking", 200, date("2020-01-02 20:00"), bob);
            cooking.setNote("n");
            cooking.setPrice(12.5);
            // persist takes single entities and a collection in the same call.
            bean.persist(ann, bob, Arrays.asList(basics, cooking, new Book("Java Advanced", 300, date("2021-05-06 00:00"), ann)));
        });
        // Cleared after seeding so the seed's persist and remove callbacks don't show up in the
        // callback test.
        Listener.events.clear();
    }

    @Test
    public void executeCommitsRollsBackAndUnbinds() {
        run(() -> {
            assertNotNull(EntityContext.getEntityManager());
            bean.persist(new Author("Cid"));
        });
        // Once execute returns, no EntityManager is left bound to the thread.
        assertNull(EntityContext.getEntityManager());
        try {
            EntityManagerUtil.execute("default", () -> {
                bean.persist(new Author("Dee"));
                // The exception leaves execute as the same IllegalStateException, and the binding
                // is still cleared.
                throw new IllegalStateException("fails");
            });
            fail();
        } catch (IllegalStateException e) {
            assertNull(EntityContext.getEntityManager());
        }
        assertFalse(EntityManagerUtil.execute("default", () -> {
            bean.persist(new Author("Eve"));
            // Rollback-only makes execute return false instead of throwing.
            bean.setRollbackOnly();
        }));
        // Three authors: the two seeded plus Cid, because the Dee and Eve transactions were rolled
        // back.
        run(() -> assertEquals(3, bean.queryCount(Author.class)));
        // a commit that fails still closes the EntityManager
        final EntityManager[] used = new EntityManager[1];
        try {
            EntityManagerUtil.execute("default", () -> {
                used[0] = EntityContext.getEntityManager();
                // The new Author is never persisted and the association has no cascade, so
                // committing the book fails.
                bean.persist(new Book("Orphan", 1, null, new Author("Ghost")));
            });
            fail();
        } catch (RuntimeException e) {
            assertFalse(used[0].isOpen());
        }
        // An unknown unit name is expected to give false.
        assertFalse(EntityManagerUtil.execute("no-such-unit", () -> fail()));
    }

    @Test
    public void persistMergeFindAndRemove() {
        final Author[] more = {new Author("Cid"), new Author("Dee"), new Author("Eve"), new Author("Fay")};
        // Nesting is flattened: an array holding one author and a list of two, plus a fourth
        // author, adds four rows for six in total.
        run(() -> bean.persist(new Object[] {more[0], Arrays.asList(more[1], more[2])}, more[3]));
        // ann is detached here, so the rename reaches the database only through merge.
        ann.setName("Anna");
        run(() -> {
            assertEquals(6, bean.queryCount(Author.class));
            assertEquals("Anna", bean.merge(ann).getName());
            // With several ids, find returns a list.
            assertEquals(2, bean.find(Author.class, more[0].getId(), more[1].getId()).size());
            bean.remove(bean.find(Author.class, more[0].getId()));
            bean.remove(Author.class, more[1].getId());
            bean.remove(Author.class, new int[] {more[2].getId()});
            // The String array is cast to Object so it is passed as one argument rather than
            // spread as varargs; the text id must be converted to the id type. After the four
            // removals, two authors remain.
            bean.remove(Author.class, (Object) new String[] {String.valueOf(more[3].getId())});
        });
        run(() -> {
            assertEquals("Anna", bean.find(Author.class, ann.getId()).getName());
            assertEquals(2, bean.queryCount(Author.class));
        });
    }

    @Test
    public void queriesByFieldsLikeSortAndJoin() {
        run(() -> {
            assertEquals(Arrays.asList("Cooking"), titles(bean.query(Book.class, "title", "Cooking")));
            // Fields pair with values by position, and the partial title "Cook" still matches
            // "Cooking", so text is not compared by equality here.
            assertEquals(Arrays.asList("Cooking"), titles(bean.query(Book.class, new String[] {"pages", "title"}, 200, "Cook")));
            // A dotted path such as author.name follows the association.
            assertEquals("Java Basics", bean.querySingle(Book.class, new String[] {"author.name", "pages"}, "Ann", 200).getTitle());
            assertEquals("Java Advanced", bean.querySingle(Book.class, "pages", 300).getTitle());
            // No match gives null rather than an exception.
            assertNull(bean.querySingle(Book.class, "pages", 999));
            assertEquals(2, bean.queryLike(Book.class, "title", "Java").size());

            // true sorts descending: by title that is Java Basics, Java Advanced, Cooking.
            assertEquals(Arrays.asList("Java Basics", "Java Advanced", "Cooking"), titles(bean.queryAll(Book.class, "title", true)));
            // false sorts ascending by pages, then title: the two 200-page books, Cooking before
            // Java Basics, then the 300-page one.
            assertEquals(Arrays.asList("Cooking", "Java Basics", "Java Advanced"),
                    titles(bean.queryAll(Book.class, new String[] {"pages", "title"}, false)));
            // The numbers are first row and row count: ascending titles are Cooking, Java
            // Advanced, Java Basics, so row 1 is Java Advanced.
            assertEquals(Arrays.asList("Java Advanced"), titles(bean.find(Book.class, 1, 1, "title", false)));
            // Descending by author name puts bob's book first.
            assertEquals(Arrays.asList("Cooking"), titles(bean.find(Book.class, 0, 1, "author.name", true)));
            assertEquals(Arrays.asList("Java Basics", "Java Advanced"), titles(bean.query(Book.class, 0, 2, "title", true)));

            assertEquals(3, bean.queryCount(Book.class));
            assertEquals(2, bean.queryCount(Book.class, "pages", 200));
            assertEquals(2, bean.queryLikeCount(Book.class, new String[] {"title"}, "Java"));
            // Joins on the named association and matches the joined entity's id; ann has two
            // books.
            assertEquals(2, bean.joinQuery(Book.class, "author", ann.getId()).size());
            assertEquals("Cooking", bean.joinQuerySingle(Book.class, "author", bob.getId()).getTitle());
        });
    }

    private int total(String field, Object value) {
        // Applies one filter and returns only the total, which counts every match whatever the
        // page size.
        return bean.query(Book.class, Collections.singletonMap(field, value), 0, 10, null, null).getTotalRows();
    }

    @Test
    public void pagedQueryFiltersEachKindOfValue() {
        run(() -> {
            Map<String, Object> filters = new HashMap<String, Object>();
            filters.put("title", "Java");
            // A key that is not a Book field is skipped rather than failing the query.
            filters.put("unknown", "skipped");
            // Page size 1 sorted by pages descending: the total counts both Java titles, but the
            // page holds only the 300-page book.
            PageResult<Book> page = bean.query(Book.class, filters, 0, 1, new String[] {"pages"}, new String[] {"DESCENDING"});
            assertEquals(2, page.getTotalRows());
            assertEquals(Arrays.asList("Java Advanced"), titles(page));
            assertEquals(2, bean.queryCount(Book.class, filters));

            // A null value matches rows whose note is null: two books.
            assertEquals(2, total("note", null));
            // An array value matches any of its elements, so 200 or 300 covers all three books.
            assertEquals(3, total("pages", new Integer[] {200, 300}));
            assertEquals(1, total("pages", Arrays.asList(300)));
            // The text "12.5" is converted to the Double type of price.
            assertEquals(1, total("price", "12.5"));
            // A plain Date on the timestamp field matches the whole day, so both books from that
            // day, at 10:00 and 20:00, count.
            assertEquals(2, total("published", date("2020-01-02 00:00")));
            // The span covers one year, leaving out the book from the next year.
            assertEquals(2, total("published", new DateSpan(date("2020-01-01 00:00"), date("2020-12-31 00:00"))));
            // Only the 300-page book lies between 250 and 400.
            assertEquals(1, total("pages", new IntegerSpan(250, 400)));
            // An entity value filters on the association.
            assertEquals(2, total("author", ann));
            assertEquals(0, total("title", "Nothing"));
        });
    }

    @Test
    public void nativeSqlWithPositionalAndNamedParameters() {
        run(() -> {
            assertEquals(3, (int) bean.nativeQueryCount("select count(*) from Book"));
            // Positional parameters are numbered from ?1.
            assertEquals(2, (int) bean.nativeQueryCount("select count(*) from Book where pages = ?1", 200));
            Map<String, Object> named = new HashMap<String, Object>();
            named.put("t", "Cooking");
            // Cast through Number because the Java type of a native column depends on the driver.
            assertEquals(200, ((Number) bean.nativeQuerySingle("select pages from Book where title = :t", named)).intValue());
            // The empty Object array selects the positional overload; ordered titles are Cooking,
            // Java Advanced, Java Basics, so first row 1 with count 1 gives Java Advanced.
            assertEquals(Arrays.asList("Java Advanced"), bean.nativeQuery("select title from Book order by title", 1, 1, new Object[0]));
            assertEquals(Arrays.asList("Cooking"), bean.nativeQuery("select title from Book where title = :t", named));
            // Passing the entity class maps each row to a Book.
            assertEquals(Arrays.asList("Java Advanced"), titles(bean.nativeQuery(Book.class, "select * from Book where pages = ?1", 300)));

            // Returns the number of updated rows: the two 200-page books.
            assertEquals(2, (int) bean.nativeExecute("update Book set note = ?1 where pages = ?2", "x", 200));
            // Sets the 300-page book's note to "Cooking", so the count of notes equal to "x" stays
            // 2.
            assertEquals(1, (int) bean.nativeExecute("update Book set note = :t where pages = 300", named));
            assertEquals(2, (int) bean.nativeQueryCount("select count(*) from Book where note = :t",
                    Collections.<String, Object>singletonMap("t", "x")));
        });
    }

    @Test
    public void unlazyFillsAssociationsAndCollections() {
        final Book[] book = new Book[1];
        final Author[] author = new Author[1];
        // Each load runs in its own transaction and the assertions run after it ends, so the
        // association and collections must already be plain objects: an Author, a HashSet and an
        // ArrayList.
        run(() -> book[0] = bean.unlazy(bean.find(Book.class, basics.getId())));
        run(() -> author[0] = bean.unlazy(bean.find(Author.class, ann.getId())));
        assertEquals(Author.class, book[0].getAuthor().getClass());
        assertEquals("Ann", book[0].getAuthor().getName());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), book[0].getTags());
        assertEquals(HashSet.class, book[0].getTags().getClass());
        assertEquals(ArrayList.class, author[0].getBooks().getClass());
        assertEquals(2, author[0].getBooks().size());
    }

    @Test
    public void entityCallbacksReachTheConfiguredListeners() {
        final Integer[] id = new Integer[1];
        run(() -> {
            // A book with no author and no date is allowed.
            Book book = new Book("L", 1, null, null);
            bean.persist(book);
            // Flushing inserts the row now, so the generated id can be read inside this
            // transaction.
            bean.flush();
            id[0] = book.getId();
            // The change to the managed book is written at commit, which gives preUpdate and
            // postUpdate.
            book.setTitle("L2");
        });
        // find causes postLoad and remove causes preRemove and postRemove, in the order the list
        // expects.
        run(() -> bean.remove(bean.find(Book.class, id[0])));
        assertEquals(Arrays.asList("prePersist", "postPersist", "preUpdate", "postUpdate", "postLoad", "preRemove", "postRemove"),
                Listener.events);
    }
}
