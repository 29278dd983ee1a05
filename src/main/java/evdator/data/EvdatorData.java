package evdator.data;

/**
 * The model of one building.
 */
public class EvdatorData
{
}
