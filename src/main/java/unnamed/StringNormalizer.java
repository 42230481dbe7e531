/*
 * Holds an AppScreen; normalize compares the given name with each entry of its codes array and,
 * when the name is "0", assigns that entry to the local name.
 */
package unnamed;

final class StringNormalizer implements Callback
{
    private AppScreen table;

    StringNormalizer(AppScreen t)
    {
        table = t;
    }

    public final void normalize(String name)
    {
        for (int i = 0; i < table.codes.length; i++)
        {
            if (name.equals(table.codes[i]))
            {
                name = table.codes[i];
            }
            else if (name.equals("0"))
            {
                name = table.codes[i];
            }
        }
    }
}
