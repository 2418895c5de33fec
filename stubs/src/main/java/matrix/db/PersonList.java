// Stand-in for the product-data kernel (host program): a list of persons.
package matrix.db;

public class PersonList extends matrix.util.List<Person> {
    public PersonList() { super(); }
}
