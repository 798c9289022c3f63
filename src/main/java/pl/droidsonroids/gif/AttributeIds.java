package pl.droidsonroids.gif;

/**
 * Holds resource IDs for layout XML attributes used to configure the view.
 */
public final class AttributeIds {

    /**
     * Index of the first attribute in {@link AttributeIds#ATTRIBUTE_IDS}.
     */
    public final static int FIRST_INDEX = 0;

    /**
     * Index of the second attribute in {@link AttributeIds#ATTRIBUTE_IDS}.
     */
    public final static int SECOND_INDEX = 1;

    /**
     * Attribute array sorted by ID and paired with {@link AttributeIds#FIRST_INDEX} and {@link AttributeIds#SECOND_INDEX}.
     */
    public final static int[] ATTRIBUTE_IDS = new int[]{2130969078, 2130969265};
}
