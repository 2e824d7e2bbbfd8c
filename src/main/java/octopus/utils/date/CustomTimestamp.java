/*
 * Interface for timestamp types that give their text form through toString.
 */
package octopus.utils.date;

public interface CustomTimestamp {
  public String toString();
}
