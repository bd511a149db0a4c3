/*
 * Reconstructs three views, A, B and C, from feature matches. buildConnections turns pairwise
 * matches into per-feature lookup tables, and collectInliers or filterInliers keeps the A features
 * whose matches close a loop through all three views. printPriors turns those into centered pixel
 * triples. loadScene fits a robust model to the triples and derives three 3x4 cameras;
 * fillObservations and applyPriors build the bundle-adjustment problem and triangulate its points,
 * optimize refines it, and buildViewTracks records the kept matches for one view. Each step reads
 * fields the earlier ones write.
 */
package unnamed;

import org.ddogleg.struct.DogArray_B;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SceneReconstructor
{
  public Context2 viewA;
  public CameraDatabase pairwiseMatches;
  public EdgeSet.Edge viewViewA;
  public EdgeSet.Edge viewViewB;
  public EdgeSet.Edge viewViewC;
  /**
   * Scratch flags for findInliersForView: A accumulates features present in every connection, B
   * marks those in the current one.
   */
  public DogArray_B inlierTracksA = new DogArray_B();
  public DogArray_B inlierTracksB = new DogArray_B();
  public ConvergenceConfig convergence = new ConvergenceConfig(1.0E-008D, 1.0E-008D, 50);
  public boolean useRobustLoss = false;
  protected final Scene structure = new Scene(true);
  protected final Views residuals = new Views();
  protected BundleCache jacobian = new BundleCache();
  protected CloudNormalizer workspace = new CloudNormalizer();
  /**
   * Intrinsic priors per view, refilled from pairwiseMatches by printPriors and applyPriors.
   */
  public Link priorA = new Link(2);
  public Link priorB = new Link(2);
  public Link priorC = new Link(2);
  /**
   * Centered observation triples, entry i built from activeInliers entry i; the robust model's
   * input.
   */
  public final ObjectPool<Correspondence> scenePoints = new ObjectPool<>(Correspondence::new);
  /**
   * Triples the model kept; point i of structure and observation i of residuals both come from
   * entry i.
   */
  public final NodeBucket<Correspondence> sceneObservations = new NodeBucket<>(Correspondence.class);
  /**
   * For each kept triple, its index in scenePoints as given by getInputIndex.
   */
  public final IntList inlierFlags = new IntList();
  /**
   * Camera matrices for A, B and C; loadScene sets A to identity and extracts B and C.
   */
  public final DoubleDenseMatrix cacheA = new DoubleDenseMatrix(3, 4);
  public final DoubleDenseMatrix cacheB = new DoubleDenseMatrix(3, 4);
  public final DoubleDenseMatrix cacheC = new DoubleDenseMatrix(3, 4);
  public final ObjectPool<DoublePoint2D> estimatesA = new ObjectPool<>(DoublePoint2D::new);
  public final ObjectPool<DoublePoint2D> estimatesB = new ObjectPool<>(DoublePoint2D::new);
  public final ObjectPool<DoublePoint2D> estimatesC = new ObjectPool<>(DoublePoint2D::new);
  /**
   * Lookup tables from buildConnections, -1 where no match: A maps A to B, B maps A to C, C maps B
   * to C, and D maps C to A.
   */
  public final IntList connectionsA = new IntList();
  public final IntList connectionsB = new IntList();
  public final IntList connectionsC = new IntList();
  public final IntList connectionsD = new IntList();
  /**
   * View-A feature indices that passed the three-view loop check.
   */
  public final IntList activeInliers = new IntList();
  protected Triangulator triangulator;
  protected Projector<MatrixArray, Correspondence> sceneModel;
  protected BundleSolver<Scene> solver;
  
  public SceneReconstructor() {}
  
  public SceneReconstructor(Triangulator triangulator, Projector<MatrixArray, Correspondence> sceneModel, BundleSolver<Scene> solver)
  {
    this.triangulator = triangulator;
    this.sceneModel = sceneModel;
    this.solver = solver;
  }
  
  public SceneReconstructor(ReconstructionConfig config)
  {
    config.checkValidity();
    this.triangulator = ListUtil.createTriangulator(SolverConfig2.geometric());
    this.sceneModel = EstimatorFactory.createRobust(config.ransac, config.model, config.score);
    this.solver = ListUtil.createBundleSolver(config.bundle);
    this.convergence.setTo(config.convergence);
    this.useRobustLoss = config.useRobustLoss;
  }
  
  public static void propagateIndices(EdgeSet.Edge fromEdge, EdgeSet.Connection matches, IntList into)
  {
    // Entries start at -1 and each pair is read in the direction of fromEdge: if fromEdge is the
    // source, pair (src 4, dst 9) sets into[4] = 9, otherwise into[9] = 4. A later pair for the
    // same feature overwrites an earlier one.
    into.reset().resizeAndFill(fromEdge.totalFeatures, -1);
    boolean forward = matches.viewSrc == fromEdge;
    int i = 0;
    for (int m = matches.pairs.count; i < m; i++)
    {
      IndexPair pm = (IndexPair)matches.pairs.get(i);
      into.data[(forward ? pm.src : pm.dst)] = (forward ? pm.dst : pm.src);
    }
  }
  
  public void buildConnections()
  {
    Object mmAB = this.viewViewA.findConnection(this.viewViewB);
    // Each view pair must already be connected; a missing connection throws NullPointerException
    // here.
    Objects.requireNonNull(mmAB);
    Object mmAC = this.viewViewA.findConnection(this.viewViewC);
    Objects.requireNonNull(mmAC);
    Object mmBC = this.viewViewB.findConnection(this.viewViewC);
    Objects.requireNonNull(mmBC);
    
    propagateIndices(this.viewViewA, (EdgeSet.Connection)mmAB, this.connectionsA);
    propagateIndices(this.viewViewA, (EdgeSet.Connection)mmAC, this.connectionsB);
    propagateIndices(this.viewViewB, (EdgeSet.Connection)mmBC, this.connectionsC);
    // From C with the A-C connection, so this table maps C features back to A and closes the loop
    // tested by collectInliers.
    propagateIndices(this.viewViewC, (EdgeSet.Connection)mmAC, this.connectionsD);
  }
  
  public void printPriors(@Nullable PrintStream out)
  {
    // Besides optional printing, fills the priors and builds scenePoints; needs activeInliers and
    // the connection tables first.
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewA.id), this.priorA);
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewB.id), this.priorB);
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewC.id), this.priorC);
    
    if (out != null) {
      out.printf("prior: A={fx=%.1f cx=%.1f %.1f} B={fx=%.1f cx=%.1f %.1f} C={fx=%.1f cx=%.1f %.1f}\n", new Object[] { Double.valueOf(this.priorA.fx), Double.valueOf(this.priorA.cx), Double.valueOf(this.priorA.cy), Double.valueOf(this.priorB.fx), Double.valueOf(this.priorB.cx), Double.valueOf(this.priorB.cy), Double.valueOf(this.priorC.fx), Double.valueOf(this.priorC.cx), Double.valueOf(this.priorC.cy) });
    }
    this.viewA.loadPixels(this.viewViewA.id, this.estimatesA);
    this.viewA.loadPixels(this.viewViewB.id, this.estimatesB);
    this.viewA.loadPixels(this.viewViewC.id, this.estimatesC);
    // Shifting by the principal point measures coordinates from (cx, cy).
    MiscOps.offsetPixels(this.estimatesA.toList(), -this.priorA.cx, -this.priorA.cy);
    MiscOps.offsetPixels(this.estimatesB.toList(), -this.priorB.cx, -this.priorB.cy);
    MiscOps.offsetPixels(this.estimatesC.toList(), -this.priorC.cx, -this.priorC.cy);
    
    this.scenePoints.reset();
    this.scenePoints.resize(this.activeInliers.count);
    for (int i = 0; i < this.activeInliers.count; i++)
    {
      int v = this.activeInliers.get(i);
      // B comes through connectionsA; C comes directly through connectionsB, not through the
      // B-to-C table.
      int b = this.connectionsA.data[v];
      int c = this.connectionsB.data[v];
      ((Correspondence)this.scenePoints.get(i)).set((DoublePoint2D)this.estimatesA.get(v), (DoublePoint2D)this.estimatesB.get(b), (DoublePoint2D)this.estimatesC.get(c));
    }
  }
  
  public boolean loadScene()
  {
    if (!this.sceneModel.process(this.scenePoints.toList())) {
      return false;
    }
    Object matches = this.sceneModel.getModel();
    
    // Camera A is the identity; B and C are extracted from the fitted model relative to it.
    LinearAlgebra.setIdentity(this.cacheA);
    Decomposition.extractCameras((MatrixArray)matches, this.cacheB, this.cacheC);
    
    this.sceneObservations.reset();
    this.sceneObservations.appendAll(this.sceneModel.getMatchSet());
    this.inlierFlags.reset();
    this.inlierFlags.resize(this.sceneObservations.count);
    for (int i = 0; i < this.sceneObservations.count; i++) {
      // Position in scenePoints equals position in activeInliers, which buildViewTracks relies on.
      this.inlierFlags.data[i] = this.sceneModel.getInputIndex(i);
    }
    return true;
  }
  
  public void findInliersForView(EdgeSet.Edge view, IntList connections, IntList indices)
  {
    int nConnect = connections.count;
    if (nConnect >= 1) {
      // Each feature starts as a candidate and is ANDed with every connection's coverage. Example:
      // 4 features and connections covering {0,1,3} and {1,3} give indices [1,3].
      this.inlierTracksA.reset().resize(view.totalFeatures, true);
    } else {
      throw new RuntimeException("Called when there are no connections");
    }
    // Not reset; fill(false) below clears it for each connection.
    this.inlierTracksB.resize(view.totalFeatures);
    for (int i = 0; i < nConnect; i++)
    {
      EdgeSet.Connection mmA = (EdgeSet.Connection)view.connections.get(connections.get(i));
      
      boolean forward = mmA.viewSrc == view;
      this.inlierTracksB.fill(false);
      for (int j = 0; j < mmA.pairs.count; j++)
      {
        IndexPair pm = (IndexPair)mmA.pairs.get(j);
        this.inlierTracksB.data[(forward ? pm.src : pm.dst)] = true;
      }
      for (int j = 0; j < view.totalFeatures; j++) {
        this.inlierTracksA.data[j] &= this.inlierTracksB.data[j];
      }
    }
    indices.reset();
    for (int i = 0; i < view.totalFeatures; i++) {
      if (this.inlierTracksA.data[i]) {
        indices.add(i);
      }
    }
  }
  
  public void collectInliers()
  {
    int numMatches = this.viewViewA.totalFeatures;
    this.activeInliers.reset();
    for (int i = 0; i < numMatches; i++)
    {
      int b = this.connectionsA.data[i];
      // Loop check: i in A maps to b in B, b to c in C, and c must map back to i. Example: i = 5,
      // b = 12, connectionsC[12] = 7, connectionsD[7] = 5 accepts 5. The A-to-C entry must only
      // exist; it is not compared with c.
      if ((b >= 0) && (this.connectionsB.data[i] >= 0))
      {
        int c = this.connectionsC.data[b];
        if ((c >= 0) && (this.connectionsD.data[c] == i)) {
          this.activeInliers.add(i);
        }
      }
    }
  }
  
  public void filterInliers(IntList toCheck)
  {
    this.activeInliers.reset();
    for (int i = 0; i < toCheck.count; i++)
    {
      int v = toCheck.get(i);
      // Unlike collectInliers there is no B-match test, so each candidate must have a connectionsA
      // entry usable as an index; only the loop through C is checked.
      int b = this.connectionsA.data[v];
      int c = this.connectionsC.data[b];
      if ((c >= 0) && (this.connectionsD.data[c] == v)) {
        this.activeInliers.add(v);
      }
    }
  }
  
  public Views getResiduals()
  {
    return this.residuals;
  }
  
  public BundleCache getCache()
  {
    return this.jacobian;
  }
  
  public Projector<MatrixArray, Correspondence> getSceneModel()
  {
    return this.sceneModel;
  }
  
  public BundleSolver<Scene> getSolver()
  {
    return this.solver;
  }
  
  public CloudNormalizer getWorkspace()
  {
    return this.workspace;
  }
  
  public Scene getStructure()
  {
    return this.structure;
  }
  
  public Triangulator getTriangulator()
  {
    return this.triangulator;
  }
  
  public void fillObservations()
  {
    // One residual view per camera in A, B, C order; observation i refers to point i and holds the
    // centered coordinates as floats.
    this.residuals.initialize(3);
    Views.View vA = this.residuals.getView(0);
    Views.View vB = this.residuals.getView(1);
    Views.View vC = this.residuals.getView(2);
    
    int i = 0;
    for (int n = this.sceneObservations.size(); i < n; i++)
    {
      Correspondence match = (Correspondence)this.sceneObservations.get(i);
      vA.add(i, (float)match.p1.x, (float)match.p1.y);
      vB.add(i, (float)match.p2.x, (float)match.p2.y);
      vC.add(i, (float)match.p3.x, (float)match.p3.y);
    }
  }
  
  public void applyPriors(boolean fixFirst)
  {
    // One point slot per kept triple, which triangulatePoints checks.
    this.structure.initialize(3, this.sceneObservations.size());
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewA.id), this.priorA);
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewB.id), this.priorB);
    this.pairwiseMatches.fillIntrinsics(this.pairwiseMatches.cameraIndex(this.viewViewC.id), this.priorC);
    // View 0 gets fixFirst and views 1 and 2 its negation, so the flag is set either on A alone or
    // on B and C.
    this.structure.setView(0, fixFirst, this.cacheA, this.priorA.width, this.priorA.height);
    this.structure.setView(1, !fixFirst, this.cacheB, this.priorB.width, this.priorB.height);
    this.structure.setView(2, !fixFirst, this.cacheC, this.priorC.width, this.priorC.height);
    triangulatePoints();
  }
  
  public boolean optimize()
  {
    // Zero or negative maxIterations skips refinement and reports success.
    if (this.convergence.maxIterations <= 0) {
      return true;
    }
    if (this.useRobustLoss) {
      // applyScale and undoScale bracket the solve; a failed solve returns before undoScale runs.
      this.workspace.applyScale(this.structure, this.residuals);
    }
    this.solver.setInput(this.structure, this.residuals);
    this.solver.configure(this.convergence.ftol, this.convergence.gtol, this.convergence.maxIterations);
    if (!this.solver.optimize(this.structure)) {
      return false;
    }
    if (this.useRobustLoss) {
      this.workspace.undoScale(this.structure, this.residuals);
    }
    return true;
  }
  
  public GraphModel.InlierSet buildViewTracks(GraphModel.SubviewNode subviewNode, IntList activeInliers)
  {
    int[] permutation;
    // The permutation puts the given view's indices and view in slot 0: for B, A goes to slot 1;
    // for C, A goes to slot 2 and C to slot 0.
    if (this.viewViewA == subviewNode.view) {
      permutation = new int[] { 0, 1, 2 };
    } else if (this.viewViewB == subviewNode.view) {
      permutation = new int[] { 1, 0, 2 };
    } else if (this.viewViewC == subviewNode.view) {
      permutation = new int[] { 2, 1, 0 };
    } else {
      throw new RuntimeException("Passed in view is not any of the three expected");
    }
    int k = activeInliers.size();
    // Throws if this view already has an inlier set; grow then appends one.
    MiscOps.checkTrue(subviewNode.inliers.count == 0, "Inliers should not have already been set for this view");
    GraphModel.InlierSet inliers = subviewNode.inliers.grow();
    
    inliers.observations.reset();
    inliers.observations.resize(3);
    IntList set1 = inliers.observations.get(permutation[0]);
    IntList set2 = inliers.observations.get(permutation[1]);
    IntList set3 = inliers.observations.get(permutation[2]);
    for (int i = 0; i < k; i++)
    {
      int activeIndex = activeInliers.get(i);
      // The parameter holds positions in the field activeInliers, such as values from inlierFlags,
      // resolved here to A features.
      int inlierIndex = this.activeInliers.get(activeIndex);
      set1.add(inlierIndex);
      set2.add(this.connectionsA.data[inlierIndex]);
      set3.add(this.connectionsB.data[inlierIndex]);
    }
    inliers.views.resize(3);
    for (int i = 0; i < 3; i++)
    {
      EdgeSet.Edge view;
      switch (i)
      {
      case 0: 
        view = this.viewViewA;
        break;
      case 1: 
        view = this.viewViewB;
        break;
      case 2: 
        view = this.viewViewC;
        break;
      default: 
        throw new RuntimeException("BUG");
      }
      // Views follow the same permutation as the index lists, so each slot's indices belong to its
      // view.
      inliers.views.set(permutation[i], view);
    }
    return inliers;
  }
  
  protected void triangulatePoints()
  {
    // Requires applyPriors' initialization and one point per kept triple.
    MiscOps.checkTrue(this.structure.views.count > 0, "Must initialize the structure first");
    MiscOps.checkTrue(this.structure.points.count == this.sceneObservations.size(), "Number of inliers must match the number of points in the scene");
    List<DoubleDenseMatrix> views = new ArrayList<>();
    views.add(this.cacheA);
    views.add(this.cacheB);
    views.add(this.cacheC);
    List<DoublePoint2D> obs = new ArrayList<>();
    // Three placeholder slots overwritten for each point, so the lists are built once.
    obs.add(null);
    obs.add(null);
    obs.add(null);
    Quaternion2 point = new Quaternion2();
    for (int i = 0; i < this.sceneObservations.size(); i++)
    {
      Correspondence match = (Correspondence)this.sceneObservations.get(i);
      obs.set(0, match.p1);
      obs.set(1, match.p2);
      obs.set(2, match.p3);
      // Any failure aborts with a RuntimeException; points are stored as homogeneous (x, y, z, w).
      if (!this.triangulator.triangulate(obs, views, point)) {
        throw new RuntimeException("Failed to triangulate a point in the inlier set?! Handle if this is common");
      }
      this.structure.points.data[i].set(point.x, point.y, point.z, point.w);
    }
  }
}
