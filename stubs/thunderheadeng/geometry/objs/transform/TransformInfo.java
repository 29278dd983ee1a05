/*
 * Stand-in for the maker's TransformInfo (thunderheadeng.geometry is not served): an affine
 * transform, as a 4x4 matrix, to move geometry with.
 */
package thunderheadeng.geometry.objs.transform;

import java.io.Serializable;

import javax.vecmath.Matrix4d;

public class TransformInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  public static final TransformInfo IDENTITY = new TransformInfo(new Matrix4d(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1));

  private final Matrix4d d_matrix;

  public TransformInfo(Matrix4d matrix)
  {
    d_matrix = new Matrix4d(matrix);
  }

  /** A copy of the transform's matrix. */
  public Matrix4d getMatrix()
  {
    return new Matrix4d(d_matrix);
  }

  /** Whether the transform leaves every point where it is. */
  public boolean isIdentity()
  {
    return d_matrix.equals(IDENTITY.d_matrix);
  }
}
